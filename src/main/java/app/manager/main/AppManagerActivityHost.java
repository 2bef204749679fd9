package app.manager.main;

import android.os.Bundle;

import a.b.h.a.b_2;
import a.b.h.a.h_2;

import app.boost.ui.EnableSuperFragment;
import app.manager.preinstall.AppBackupFragment;
import app.manager.preinstall.AppManagerMainFragment;
import app.manager.preinstall.PreinstallDisableFragment;
import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.appmanager.activity.AppManagerActivity;

/**
 * Hosts the app manager screens in one content container, keyed by fragment class name.
 */
public class AppManagerActivityHost extends FragmentNavigator {
    public final AppManagerMainFragment appListFragment;

    /**
     * The layout must be set before the first fragment goes into R.id.main_content_appmanager,
     * because that container lives in this layout.
     */
    public AppManagerActivityHost(AppManagerActivity activity) {
        super(activity);
        activity.setContentView(R.layout.activity_appmanager_main);
        appListFragment = new AppManagerMainFragment(this);

        // Initial setup: Show the main list fragment
        b_2 tx = new b_2((h_2) this.getFragmentManager());
        // The tag is the class name, the same tag scheme navigateTo uses for the other screens.
        tx.i(R.id.main_content_appmanager, appListFragment, AppManagerMainFragment.class.getName(), 1);
        tx.g();
    }

    @Override
    public void navigateTo(ContentFragment current, Class<? extends ContentFragment> target, Bundle args) {
        // Only these three targets are handled; any other class is ignored and args is never used.
        if (AppBackupFragment.class.equals(target)) {
            // Push AppBackupFragment
            b_2 tx = new b_2((h_2) this.getFragmentManager());
            tx.i(R.id.main_content_appmanager, new AppBackupFragment(this), target.getName(), 1);
            // Backup and preinstall screens pass their class name to tx.d; EnableSuperFragment
            // below does not.
            tx.d(target.getName());
            tx.g();
        } else if (PreinstallDisableFragment.class.equals(target)) {
            // Push PreinstallDisableFragment
            b_2 tx = new b_2((h_2) this.getFragmentManager());
            PreinstallDisableFragment fragment = new PreinstallDisableFragment(this);
            tx.i(R.id.main_content_appmanager, fragment, target.getName(), 1);
            tx.d(target.getName());
            tx.g();
        } else if (EnableSuperFragment.class.equals(target)) {
            // Push EnableSuperFragment
            b_2 tx = new b_2((h_2) this.getFragmentManager());
            tx.i(R.id.main_content_appmanager, new EnableSuperFragment(this), target.getName(), 1);
            tx.g();
        }
    }

    @Override
    public void replaceFragment(ContentFragment fragment) {
        // A request for the main list reuses the single appListFragment and then closes the
        // activity. overridePendingTransition(0, 0) suppresses the exit animation.
        if (AppManagerMainFragment.class.equals(fragment.getClass())) {
            super.replaceFragment(appListFragment);
            host.finish();
            host.overridePendingTransition(0, 0);
        } else {
            super.replaceFragment(fragment);
        }
    }
}
