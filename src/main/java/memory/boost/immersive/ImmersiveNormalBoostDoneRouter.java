package memory.boost.immersive;

import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;
import app.boost.ui.BoostDoneFragment;
import app.boost.ui.EnableSuperFragment;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.boost.immersive.ImmersiveNormalBoostDoneActivity;

/**
 * Navigator for the immersive boost-done screen. The done fragment is shown as soon as it is
 * built, and later navigation only reacts to the enable-super fragment.
 */
public class ImmersiveNormalBoostDoneRouter extends FragmentNavigator {
    public ImmersiveNormalBoostDoneRouter(ImmersiveNormalBoostDoneActivity activity) {
        super(activity);
        activity.setContentView(R.layout.activity_memory_boosting);
        FragmentManager fragmentActivityCompat = getFragmentManager();
        FragmentTransaction fragmentTransactionHelper;
        Fragment boostDoneFragment = new BoostDoneFragment(this);
        Bundle bundle = new Bundle();
        // The done fragment is always created with arg_back_to_home_page set to true.
        bundle.putBoolean("arg_back_to_home_page", true);
        boostDoneFragment.setArguments(bundle);
        fragmentTransactionHelper = fragmentActivityCompat.beginTransaction();
        fragmentTransactionHelper.add(R.id.activity_memory_boosting_fragment_container, boostDoneFragment, BoostDoneFragment.class.getName());
        fragmentTransactionHelper.commitAllowingStateLoss();
    }

    @Override
    public void navigateTo(ContentFragment currentFragment, Class<? extends ContentFragment> targetFragmentClass, Bundle bundle) {
        FragmentManager fragmentActivityCompat;
        FragmentTransaction fragmentTransactionHelper;
        // Any other target class is ignored, so no fragment change happens.
        if (EnableSuperFragment.class.equals(targetFragmentClass)) {
            fragmentActivityCompat = getFragmentManager();
            fragmentTransactionHelper = fragmentActivityCompat.beginTransaction();
            Fragment contentFragment = new EnableSuperFragment(this);
            // A null bundle is skipped instead of being handed to the new fragment.
            if (bundle != null) {
                contentFragment.setArguments(bundle);
            }
            fragmentTransactionHelper.add(R.id.activity_memory_boosting_fragment_container, contentFragment, targetFragmentClass.getName());
            fragmentTransactionHelper.commitAllowingStateLoss();
        }
    }

    @Override
    public void replaceFragment(ContentFragment targetFragment) {
        boolean isBoostDoneFragment = BoostDoneFragment.class.equals(targetFragment.getClass());
        super.replaceFragment(targetFragment);
        // Replacing with the done fragment ends this activity. The zero transition ids make it
        // close without an exit animation.
        if (isBoostDoneFragment) {
            host.finish();
            host.overridePendingTransition(0, 0);
        }
    }
}
