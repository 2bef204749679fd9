/*
 * Sets the host activity's layout and adds AutostartSystemFragment into main_content when
 * constructed. navigateTo is empty, so no other fragment is ever shown here.
 */
package app.boost.presenter;

import android.support.v4.app.FragmentTransaction;

import android.os.Bundle;

import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;
import app.boost.ui.AutostartSystemFragment;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.boost.activity.AutostartSystemListActivity;

public class AutostartListDelegate extends FragmentNavigator {

    public AutostartListDelegate(AutostartSystemListActivity host) {
        super(host);

        host.setContentView(R.layout.activity_relativelayout_base);

        AutostartSystemFragment fragment = new AutostartSystemFragment(this);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.main_content, fragment, AutostartSystemFragment.class.getName());
        // commitAllowingStateLoss lets the add go ahead even if the host has already saved its
        // state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void navigateTo(ContentFragment currentFragment, Class<? extends ContentFragment> targetClass, Bundle bundle) {

    }
}
