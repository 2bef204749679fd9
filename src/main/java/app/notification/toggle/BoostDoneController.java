/*
 * Hosts the screen shown after a boost started from the notification and routes its fragment
 * navigation. The constructor sets the boosting layout and adds a BoostDoneFragment whose
 * arguments ask it to go back to the home page. navigateTo reacts only to EnableSuperFragment. It
 * adds that fragment on top in the same container with the caller's options and ignores other
 * targets. replaceFragment finishes the host activity, with no transition animation, once a
 * BoostDoneFragment is being replaced.
 */
package app.notification.toggle;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;

import app.boost.ui.BoostDoneFragment;
import app.boost.ui.EnableSuperFragment;
import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.main.notification.toggle.NotificationToggleNormalBoostDoneActivity;

public class BoostDoneController extends FragmentNavigator {

    public BoostDoneController(NotificationToggleNormalBoostDoneActivity activity) {
        super(activity);
        activity.setContentView(R.layout.activity_memory_boosting);
        Fragment fragment = new BoostDoneFragment(this);
        Bundle fragmentArg = new Bundle();
        fragmentArg.putBoolean("arg_back_to_home_page", true);
        fragment.setArguments(fragmentArg);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.activity_memory_boosting_fragment_container, fragment, BoostDoneFragment.class.getName());
        // commitAllowingStateLoss lets the commit go through even after the activity has saved its
        // state, at the cost of the change being lost if that saved state is later restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void navigateTo(ContentFragment from, Class<? extends ContentFragment> to, Bundle options) {
        if (EnableSuperFragment.class.equals(to)) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment dest = new EnableSuperFragment(this);
            if (options != null) {
                dest.setArguments(options);
            }
            transaction.add(R.id.activity_memory_boosting_fragment_container, dest, to.getName());
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void replaceFragment(ContentFragment fragment) {
        // The class test runs before delegating, and the host closes only after the base
        // replacement has run.
        boolean shouldFinishActivity = BoostDoneFragment.class.equals(fragment.getClass());
        super.replaceFragment(fragment);
        if (shouldFinishActivity) {
            host.finish();
            host.overridePendingTransition(0, 0);
        }
    }
}
