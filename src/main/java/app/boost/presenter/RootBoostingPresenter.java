package app.boost.presenter;

import a.b.h.a.b_2;
import a.b.h.a.h_2;

import android.os.Bundle;

import app.boost.ui.EnableSuperFragment;
import app.boost.ui.MemoryBoostingFragment;
import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.boost.activity.RootBoostingActivity;

/**
 * Shows MemoryBoostingFragment first and can switch to EnableSuperFragment in the same container.
 */
public class RootBoostingPresenter extends FragmentNavigator {

    public RootBoostingPresenter(RootBoostingActivity host) {
        super(host);
        showMemoryBoosting();
    }

    @Override
    public void navigateTo(ContentFragment currentFragment, Class<? extends ContentFragment> next, Bundle args) {
        // Only EnableSuperFragment is handled; args are not passed to it here.
        if (EnableSuperFragment.class.equals(next)) {
            b_2 transaction = new b_2((h_2) getFragmentManager());
            EnableSuperFragment fragment = new EnableSuperFragment(this);
            transaction.i(R.id.activity_memory_boosting_fragment_container, fragment, next.getName(), 1);
            transaction.g();
        }
    }

    @Override
    public void replaceFragment(ContentFragment toFragment) {
        // Replacing with MemoryBoostingFragment also closes the host, with no exit animation.
        final boolean closeAfterReplace = MemoryBoostingFragment.class.equals(toFragment.getClass());
        super.replaceFragment(toFragment);
        if (closeAfterReplace) {
            host.finish();
            host.overridePendingTransition(0, 0);
        }
    }

    public void showMemoryBoosting() {
        // The layout must be set first so that the fragment container id can be found.
        host.setContentView(R.layout.activity_memory_boosting);

        MemoryBoostingFragment fragment = new MemoryBoostingFragment(this);
        b_2 transaction = new b_2((h_2) getFragmentManager());
        transaction.i(R.id.activity_memory_boosting_fragment_container, fragment, MemoryBoostingFragment.class.getName(), 1);
        transaction.g();
    }
}
