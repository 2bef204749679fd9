/*
 * Hosts BigFileFragment in FileCategoryBigFileActivity by creating one fragment in the constructor
 * and passing it to AppUtils.setupFragmentActivity; navigateTo is empty, so this class never
 * switches fragments.
 */
package app.clean.bigfile;

import android.os.Bundle;

import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;
import app.util.AppUtils;

import com.pelmezo.cleanmst.functions.filecategory.bigfile.FileCategoryBigFileActivity;

public class BigFilePresenter extends FragmentNavigator {
    public BigFilePresenter(FileCategoryBigFileActivity activity) {
        super(activity);
        BigFileFragment fragment = new BigFileFragment();
        AppUtils.setupFragmentActivity(this, activity, fragment, null);
    }

    @Override
    public void navigateTo(ContentFragment fragment, Class<? extends ContentFragment> clazz, Bundle args) {
    }
}
