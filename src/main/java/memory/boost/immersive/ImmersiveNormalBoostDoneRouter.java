package memory.boost.immersive;

import a.b.h.a.b_2;
import a.b.h.a.h_2;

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
        h_2 fragmentActivityCompat = (h_2) getFragmentManager();
        b_2 fragmentTransactionHelper;
        Fragment boostDoneFragment = new BoostDoneFragment(this);
        Bundle bundle = new Bundle();
        // The done fragment is always created with arg_back_to_home_page set to true.
        bundle.putBoolean("arg_back_to_home_page", true);
        boostDoneFragment.v0(bundle);
        fragmentTransactionHelper = new b_2(fragmentActivityCompat);
        fragmentTransactionHelper.i(R.id.activity_memory_boosting_fragment_container, boostDoneFragment, BoostDoneFragment.class.getName(), 1);
        fragmentTransactionHelper.g();
    }

    @Override
    public void navigateTo(ContentFragment currentFragment, Class<? extends ContentFragment> targetFragmentClass, Bundle bundle) {
        h_2 fragmentActivityCompat;
        b_2 fragmentTransactionHelper;
        // Any other target class is ignored, so no fragment change happens.
        if (EnableSuperFragment.class.equals(targetFragmentClass)) {
            fragmentActivityCompat = (h_2) getFragmentManager();
            fragmentTransactionHelper = new b_2(fragmentActivityCompat);
            Fragment contentFragment = new EnableSuperFragment(this);
            // A null bundle is skipped instead of being handed to the new fragment.
            if (bundle != null) {
                contentFragment.v0(bundle);
            }
            fragmentTransactionHelper.i(R.id.activity_memory_boosting_fragment_container, contentFragment, targetFragmentClass.getName(), 1);
            fragmentTransactionHelper.g();
        }
    }

    @Override
    public void replaceFragment(ContentFragment targetFragment) {
        boolean isBoostDoneFragment = BoostDoneFragment.class.equals(targetFragment.getClass());
        super.replaceFragment(targetFragment);
        // Replacing with the done fragment ends this activity. The zero transition ids make it
        // close without an exit animation.
        if (isBoostDoneFragment) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }
}
