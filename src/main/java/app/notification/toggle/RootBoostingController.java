/*
 * Hosts the memory-boosting screen launched from the notification toggle and routes its fragment
 * navigation. The constructor sets the boosting layout and adds a MemoryBoostingFragment whose
 * arguments ask it to go back to the home page. navigateTo reacts only to EnableSuperFragment and
 * adds it on top in the same container; other targets are ignored. replaceFragment closes the host
 * activity without a transition animation once a MemoryBoostingFragment is being replaced.
 */
package app.notification.toggle;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;

import app.boost.ui.EnableSuperFragment;
import app.boost.ui.MemoryBoostingFragment;
import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.main.notification.toggle.NotificationToggleRootBoostingActivity;

public class RootBoostingController extends FragmentNavigator {

    public RootBoostingController(NotificationToggleRootBoostingActivity activity) {
        super(activity);
        activity.setContentView(R.layout.activity_memory_boosting);
        Fragment fragment = new MemoryBoostingFragment(this);
        Bundle fragmentArg = new Bundle();
        fragmentArg.putBoolean("arg_back_to_home_page", true);
        fragment.setArguments(fragmentArg);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.activity_memory_boosting_fragment_container, fragment, MemoryBoostingFragment.class.getName());
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void navigateTo(ContentFragment from, Class<? extends ContentFragment> to, Bundle options) {
        if (EnableSuperFragment.class.equals(to)) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The options bundle is not attached here, so the added EnableSuperFragment gets no
            // arguments.
            transaction.add(R.id.activity_memory_boosting_fragment_container, new EnableSuperFragment(this), to.getName());
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void replaceFragment(ContentFragment fragment) {
        // The class is tested before delegating; leaving MemoryBoostingFragment through a
        // replacement then ends the activity with no exit animation.
        boolean shouldFinishActivity = MemoryBoostingFragment.class.equals(fragment.getClass());
        super.replaceFragment(fragment);
        if (shouldFinishActivity) {
            host.finish();
            host.overridePendingTransition(0, 0);
        }
    }
}
