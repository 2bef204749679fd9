package memory.boost.immersive;

import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;
import app.boost.ui.EnableSuperFragment;
import app.boost.ui.MemoryBoostingFragment;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.boost.immersive.ImmersiveRootBoostingActivity;

/**
 * Navigator for the immersive root boosting screen. The boosting fragment is shown as soon as it
 * is built.
 */
public class ImmersiveRootBoostingRouter extends FragmentNavigator {
    public ImmersiveRootBoostingRouter(ImmersiveRootBoostingActivity activity) {
        super(activity);
        activity.setContentView(R.layout.activity_memory_boosting);
        FragmentManager fragmentActivityCompat = getFragmentManager();
        FragmentTransaction fragmentTransactionHelper;
        Fragment fragmentRootOverlayWindow = new MemoryBoostingFragment(this);
        Bundle bundle = new Bundle();
        // The boosting fragment is always created with arg_back_to_home_page set to true.
        bundle.putBoolean("arg_back_to_home_page", true);
        fragmentRootOverlayWindow.setArguments(bundle);
        fragmentTransactionHelper = fragmentActivityCompat.beginTransaction();
        fragmentTransactionHelper.add(R.id.activity_memory_boosting_fragment_container, fragmentRootOverlayWindow, MemoryBoostingFragment.class.getName());
        fragmentTransactionHelper.commitAllowingStateLoss();
    }

    @Override
    public void navigateTo(ContentFragment currentFragment, Class<? extends ContentFragment> targetFragmentClass, Bundle bundle) {
        FragmentManager fragmentActivityCompat;
        FragmentTransaction fragmentTransactionHelper;
        Fragment fragmentPermissionRequest;
        // Only EnableSuperFragment is handled. The bundle argument is not read on this path, so
        // the new fragment gets no arguments.
        if (EnableSuperFragment.class.equals(targetFragmentClass)) {
            fragmentActivityCompat = getFragmentManager();
            fragmentTransactionHelper = fragmentActivityCompat.beginTransaction();
            fragmentPermissionRequest = new EnableSuperFragment(this);
            fragmentTransactionHelper.add(R.id.activity_memory_boosting_fragment_container, fragmentPermissionRequest, targetFragmentClass.getName());
            fragmentTransactionHelper.commitAllowingStateLoss();
        }
    }

    @Override
    public void replaceFragment(ContentFragment targetFragment) {
        // Replacing with the boosting fragment finishes the activity with no exit animation. Other
        // targets only go through the base replace.
        boolean isMemoryBoostingFragment = MemoryBoostingFragment.class.equals(targetFragment.getClass());
        super.replaceFragment(targetFragment);
        if (isMemoryBoostingFragment) {
            host.finish();
            host.overridePendingTransition(0, 0);
        }
    }

}
