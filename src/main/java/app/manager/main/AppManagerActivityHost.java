/*
 * Sets up the app manager screen on an AppManagerActivity and routes navigation between its
 * fragments, all placed in the main_content_appmanager container. The constructor sets the layout
 * and adds one AppManagerMainFragment, which it keeps for reuse. navigateTo adds a new fragment
 * for each of three known target classes and ignores any other class. replaceFragment, when given
 * the main fragment's class, swaps in the kept instance and finishes the activity without a
 * transition.
 */
package app.manager.main;

import android.os.Bundle;

import android.support.v4.app.FragmentTransaction;

import app.boost.ui.EnableSuperFragment;
import app.manager.preinstall.AppBackupFragment;
import app.manager.preinstall.AppManagerMainFragment;
import app.manager.preinstall.PreinstallDisableFragment;
import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.appmanager.activity.AppManagerActivity;

public class AppManagerActivityHost extends FragmentNavigator {
    public final AppManagerMainFragment appListFragment;

    public AppManagerActivityHost(AppManagerActivity activity) {
        super(activity);
        activity.setContentView(R.layout.activity_appmanager_main);
        appListFragment = new AppManagerMainFragment(this);

        // Initial setup: Show the main list fragment
        FragmentTransaction tx = this.getFragmentManager().beginTransaction();
        tx.add(R.id.main_content_appmanager, appListFragment, AppManagerMainFragment.class.getName());
        // commitAllowingStateLoss lets the transaction commit even after the activity saved its
        // state, at the cost of it being lost if that state is restored.
        tx.commitAllowingStateLoss();
    }

    @Override
    public void navigateTo(ContentFragment current, Class<? extends ContentFragment> target, Bundle args) {
        if (AppBackupFragment.class.equals(target)) {
            // Push AppBackupFragment
            FragmentTransaction tx = this.getFragmentManager().beginTransaction();
            tx.add(R.id.main_content_appmanager, new AppBackupFragment(this), target.getName());
            // Backup and preinstall screens pass their class name to addToBackStack; EnableSuperFragment
            // below does not.
            tx.addToBackStack(target.getName());
            tx.commitAllowingStateLoss();
        } else if (PreinstallDisableFragment.class.equals(target)) {
            // Push PreinstallDisableFragment
            FragmentTransaction tx = this.getFragmentManager().beginTransaction();
            PreinstallDisableFragment fragment = new PreinstallDisableFragment(this);
            tx.add(R.id.main_content_appmanager, fragment, target.getName());
            tx.addToBackStack(target.getName());
            tx.commitAllowingStateLoss();
        } else if (EnableSuperFragment.class.equals(target)) {
            // Push EnableSuperFragment
            FragmentTransaction tx = this.getFragmentManager().beginTransaction();
            tx.add(R.id.main_content_appmanager, new EnableSuperFragment(this), target.getName());
            // With no back stack entry, Back does not pop this fragment through the fragment back
            // stack.
            tx.commitAllowingStateLoss();
        }
    }

    @Override
    public void replaceFragment(ContentFragment fragment) {
        // The class is compared exactly, so a subclass of AppManagerMainFragment takes the else
        // branch.
        if (AppManagerMainFragment.class.equals(fragment.getClass())) {
            super.replaceFragment(appListFragment);
            // The activity is finished right after the swap, and overridePendingTransition(0, 0)
            // turns off the exit animation.
            host.finish();
            host.overridePendingTransition(0, 0);
        } else {
            super.replaceFragment(fragment);
        }
    }
}
