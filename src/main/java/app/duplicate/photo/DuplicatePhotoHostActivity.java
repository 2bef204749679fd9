/*
 * Hosts the duplicate photo screens inside the given activity. The constructor sets the activity
 * layout and adds DuplicatePhotoFragment to the container; navigateTo stacks the detail fragment
 * on top of it.
 */
package app.duplicate.photo;

import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.filecategory.duplicate.DuplicatePhotoActivity;

import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;
import app.clean.duplicate.ui.DuplicatePhotoDetailFragment;

public class DuplicatePhotoHostActivity extends FragmentNavigator {

    public DuplicatePhotoHostActivity(DuplicatePhotoActivity activity) {
        super(activity);

        activity.setContentView(R.layout.duplicate_image_activity_layout);

        FragmentManager fromActivityCompat = getFragmentManager();
        FragmentTransaction transactionHelper = fromActivityCompat.beginTransaction();
        transactionHelper.add(R.id.duplicate_image_container,
                new DuplicatePhotoFragment(), DuplicatePhotoFragment.class.getName());
        transactionHelper.commitAllowingStateLoss();
    }

    /**
     * Handles only the detail fragment and ignores any other target class. The detail is added
     * over the list rather than replacing it, and goes on the back stack so Back removes it and
     * shows the list again.
     */
    @Override
    public void navigateTo(ContentFragment fromFragment, Class<? extends ContentFragment> toFragment, Bundle data) {
        if (DuplicatePhotoDetailFragment.class.equals(toFragment)) {
            FragmentManager fromActivityCompat = getFragmentManager();
            FragmentTransaction transactionHelper = fromActivityCompat.beginTransaction();
            Fragment dest = new DuplicatePhotoDetailFragment();
            dest.setArguments(data);
            transactionHelper.add(R.id.duplicate_image_container, dest, toFragment.getName());
            transactionHelper.addToBackStack(toFragment.getName());
            transactionHelper.commitAllowingStateLoss();
        }
    }
}
