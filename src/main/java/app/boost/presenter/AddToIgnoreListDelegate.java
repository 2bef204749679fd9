/*
 * Sets the host activity's layout and adds IgnoreListFragment into main_content when constructed.
 * navigateTo is empty, so this screen never switches fragments.
 */
package app.boost.presenter;

import android.support.v4.app.FragmentTransaction;

import android.os.Bundle;

import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;
import app.boost.ui.IgnoreListFragment;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.boost.activity.AddToIgnoreListActivity;

public class AddToIgnoreListDelegate extends FragmentNavigator {

    public AddToIgnoreListDelegate(AddToIgnoreListActivity host) {
        super(host);

        host.setContentView(R.layout.activity_relativelayout_base);

        IgnoreListFragment fragment = new IgnoreListFragment(this);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.main_content, fragment, IgnoreListFragment.class.getName());
        // commitAllowingStateLoss lets the add go ahead even if the host has already saved its
        // state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void navigateTo(ContentFragment currentFragment, Class<? extends ContentFragment> targetClass, Bundle bundle) {

    }
}
