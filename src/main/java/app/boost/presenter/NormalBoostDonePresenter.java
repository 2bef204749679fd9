/*
 * Drives the screen shown after a normal boost. The constructor sets the layout and adds
 * BoostDoneFragment to the fragment container. A navigation request for EnableSuperFragment adds
 * that fragment to the same container, passing any arguments along; requests for other targets are
 * ignored. Replacing the content with a BoostDoneFragment finishes the host activity without a
 * transition animation.
 */
package app.boost.presenter;

import android.support.v4.app.FragmentTransaction;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import app.boost.ui.BoostDoneFragment;
import app.boost.ui.EnableSuperFragment;
import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.boost.activity.NormalBoostDoneActivity;

public class NormalBoostDonePresenter extends FragmentNavigator {

    public NormalBoostDonePresenter(NormalBoostDoneActivity host) {
        super(host);
        showMemoryBoosting();
    }

    @Override
    public void navigateTo(ContentFragment currentFragment, Class<? extends ContentFragment> next, Bundle args) {
        if (EnableSuperFragment.class.equals(next)) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            Fragment fragment = new EnableSuperFragment(this);
            if (args != null) {
                fragment.setArguments(args);
            }
            // add, not replace, so the current fragment stays underneath the new one.
            transaction.add(R.id.activity_memory_boosting_fragment_container, fragment, next.getName());
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void replaceFragment(ContentFragment toFragment) {
        // Evaluated from the requested fragment before the replace runs; when it is a
        // BoostDoneFragment, the activity is closed only after the replacement.
        final boolean closeAfterReplace = BoostDoneFragment.class.equals(toFragment.getClass());
        super.replaceFragment(toFragment);
        if (closeAfterReplace) {
            host.finish();
            // Passing 0, 0 turns off both the enter and the exit animation.
            host.overridePendingTransition(0, 0);
        }
    }

    public void showMemoryBoosting() {
        host.setContentView(R.layout.activity_memory_boosting);

        BoostDoneFragment fragment = new BoostDoneFragment(this);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.activity_memory_boosting_fragment_container, fragment, BoostDoneFragment.class.getName());
        transaction.commitAllowingStateLoss();
    }
}
