package app.filecategory.video;

import android.os.Bundle;

import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;
import app.util.AppUtils;

import com.pelmezo.cleanmst.functions.filecategory.video.FileCategoryVideoActivity;

/**
 * Hosts a single VideoCategoryFragment in the activity; it opens no other screen.
 */
public class VideoCategoryPresenter extends FragmentNavigator {
    public VideoCategoryPresenter(FileCategoryVideoActivity activity) {
        super(activity);
        AppUtils.setupFragmentActivity(this, activity, new VideoCategoryFragment(), null);
    }

    @Override
    public void navigateTo(ContentFragment fragment, Class<? extends ContentFragment> to, Bundle data) {
    }
}
