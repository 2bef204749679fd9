/*
 * Chooses and swaps the fragments of the image category screen. The two-argument constructor shows
 * the album list. The three-argument one picks its first fragment from entryFrom: the album list,
 * or the image list or image detail with args passed through. Any other value installs no
 * fragment. navigateTo replaces the current fragment with a new image list or detail fragment that
 * carries data; other target classes are ignored.
 */
package app.clean.duplicate.ui;

import android.os.Bundle;

import com.pelmezo.cleanmst.functions.filecategory.activity.FileCategoryImageActivity;

import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;
import app.util.AppUtils;

public class ImageCategoryNavigator extends FragmentNavigator {

    public ImageCategoryNavigator(FileCategoryImageActivity activity) {
        super(activity);
        AppUtils.setupFragmentActivity(this, activity, new AlbumListFragment(), null);
    }

    public ImageCategoryNavigator(FileCategoryImageActivity activity, String entryFrom, Bundle args) {
        super(activity);
        ContentFragment contentFragment;
        if ("entry_album_fragment".equals(entryFrom)) {
            // The album list starts without arguments, even when args were given.
            AppUtils.setupFragmentActivity(this, activity, new AlbumListFragment(), null);
        } else if ("entry_image_list_fragment".equals(entryFrom)) {
            contentFragment = new ImageListFragment();
            AppUtils.setupFragmentActivity(this, activity, contentFragment, args);
        } else if (!"entry_image_detail_fragment".equals(entryFrom)) {
        } else {
            contentFragment = new ImageDetailFragment();
            AppUtils.setupFragmentActivity(this, activity, contentFragment, args);
        }
    }

    @Override
    public void navigateTo(ContentFragment fragment, Class<? extends ContentFragment> to, Bundle data) {
        ContentFragment contentFragment;
        if (ImageListFragment.class.equals(to)) {
            contentFragment = new ImageListFragment();
            AppUtils.replaceFragmentWithName(this, contentFragment, data);
        } else if (ImageDetailFragment.class.equals(to)) {
            contentFragment = new ImageDetailFragment();
            // The fragment argument is not used; the switch depends only on the target class.
            AppUtils.replaceFragmentWithName(this, contentFragment, data);
        }
    }
}
