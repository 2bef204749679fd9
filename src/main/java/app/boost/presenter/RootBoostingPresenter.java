/*
 * Drives the root boosting screen. The constructor sets the layout and adds MemoryBoostingFragment
 * to the fragment container. A navigation request for EnableSuperFragment adds that fragment to
 * the same container; any args are not passed on, and requests for other targets are ignored.
 * Replacing the content with a MemoryBoostingFragment finishes the host activity without
 * animation.
 */
package app.boost.presenter;

import android.support.v4.app.FragmentTransaction;

import android.os.Bundle;

import app.boost.ui.EnableSuperFragment;
import app.boost.ui.MemoryBoostingFragment;
import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.boost.activity.RootBoostingActivity;

public class RootBoostingPresenter extends FragmentNavigator {

    public RootBoostingPresenter(RootBoostingActivity host) {
        super(host);
        showMemoryBoosting();
    }

    @Override
    public void navigateTo(ContentFragment currentFragment, Class<? extends ContentFragment> next, Bundle args) {
        if (EnableSuperFragment.class.equals(next)) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            EnableSuperFragment fragment = new EnableSuperFragment(this);
            // add, not replace, so the boosting fragment stays underneath.
            transaction.add(R.id.activity_memory_boosting_fragment_container, fragment, next.getName());
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void replaceFragment(ContentFragment toFragment) {
        // Checked against the requested fragment before the replace runs, so the activity finishes
        // only after the replacement.
        final boolean closeAfterReplace = MemoryBoostingFragment.class.equals(toFragment.getClass());
        super.replaceFragment(toFragment);
        if (closeAfterReplace) {
            host.finish();
            // Passing 0, 0 turns off both transition animations.
            host.overridePendingTransition(0, 0);
        }
    }

    public void showMemoryBoosting() {
        host.setContentView(R.layout.activity_memory_boosting);

        MemoryBoostingFragment fragment = new MemoryBoostingFragment(this);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.activity_memory_boosting_fragment_container, fragment, MemoryBoostingFragment.class.getName());
        transaction.commitAllowingStateLoss();
    }
}
