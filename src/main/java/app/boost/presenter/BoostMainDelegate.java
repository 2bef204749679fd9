/*
 * Hosts the boost main screen. The constructor adds BoostMainFragment and keeps it in
 * runningFragment. navigateTo handles only EnableSuperFragment, and replaceFragment intercepts
 * BoostRunningFragment to return to runningFragment and close the host.
 */
package app.boost.presenter;

import android.support.v4.app.FragmentTransaction;

import android.os.Bundle;

import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;
import app.boost.ui.BoostMainFragment;
import app.boost.ui.EnableSuperFragment;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.boost.activity.BoostMainActivity;
import com.pelmezo.cleanmst.functions.boost.fragment.BoostRunningFragment;

public class BoostMainDelegate extends FragmentNavigator {

    public final BoostMainFragment runningFragment;

    public BoostMainDelegate(BoostMainActivity host) {
        super(host);

        host.setContentView(R.layout.activity_boost_main);

        runningFragment = new BoostMainFragment(this);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.activity_boost_main_fragment_container, runningFragment, BoostMainFragment.class.getName());
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void navigateTo(ContentFragment currentFragment, Class<? extends ContentFragment> targetClass, Bundle bundle) {
        // Other targets are ignored. This uses add, not replace, so the current fragment stays
        // beneath the new one in the same container.
        if (EnableSuperFragment.class.equals(targetClass)) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.activity_boost_main_fragment_container, new EnableSuperFragment(this), targetClass.getName());
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void replaceFragment(ContentFragment currentFragment) {
        // Replacing with runningFragment and then finishing without animation closes the screen;
        // any other fragment goes straight to the superclass.
        if (BoostRunningFragment.class.equals(currentFragment.getClass())) {
            super.replaceFragment(runningFragment);
            host.finish();
            host.overridePendingTransition(0, 0);
        } else {
            super.replaceFragment(currentFragment);
        }
    }

}
