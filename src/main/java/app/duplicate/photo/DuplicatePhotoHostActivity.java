package app.duplicate.photo;

import a.b.h.a.b_2;
import a.b.h.a.h_2;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.filecategory.duplicate.DuplicatePhotoActivity;

import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;
import app.clean.duplicate.ui.DuplicatePhotoDetailFragment;

/**
 * Hosts the duplicate photo list and opens the detail view in the same container.
 */
public class DuplicatePhotoHostActivity extends FragmentNavigator {

    public DuplicatePhotoHostActivity(DuplicatePhotoActivity activity) {
        super(activity);

        activity.setContentView(R.layout.duplicate_image_activity_layout);

        h_2 fromActivityCompat = (h_2) getFragmentManager();
        b_2 transactionHelper = new b_2(fromActivityCompat);
        transactionHelper.i(R.id.duplicate_image_container,
                new DuplicatePhotoFragment(), DuplicatePhotoFragment.class.getName(), 1);
        transactionHelper.g();
    }

    @Override
    public void navigateTo(ContentFragment fromFragment, Class<? extends ContentFragment> toFragment, Bundle data) {
        // Only the detail fragment is handled. Requests for any other destination are ignored.
        if (DuplicatePhotoDetailFragment.class.equals(toFragment)) {
            h_2 fromActivityCompat = (h_2) getFragmentManager();
            b_2 transactionHelper = new b_2(fromActivityCompat);
            Fragment dest = new DuplicatePhotoDetailFragment();
            dest.v0(data);
            transactionHelper.i(R.id.duplicate_image_container, dest, toFragment.getName(), 1);
            // The entry is tagged with the detail class name.
            transactionHelper.d(toFragment.getName());
            transactionHelper.g();
        }
    }
}
