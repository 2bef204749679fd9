/*
 * Shows the file category screen by giving the activity its base layout and adding one category
 * fragment into the main content container, tagged with the fragment's class name.
 */
package app.filecategory.controller;

import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;

import android.os.Bundle;

import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;
import app.clean.duplicate.ui.SecFileCategoryFragment;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.filecategory.activity.FileCategoryActivity;

import java.util.Objects;

public class CategoryHostPresenter extends FragmentNavigator {
	public CategoryHostPresenter(final FileCategoryActivity activity) {
		super(activity);
		// The layout must be set before the transaction, so that the R.id.main_content container
		// exists when the fragment's view is attached.
		activity.setContentView(R.layout.activity_relativelayout_base);
		final SecFileCategoryFragment categoryFragment =
				new SecFileCategoryFragment();
		final FragmentManager compat =
				this.getFragmentManager();
		// Fails fast with a NullPointerException if no fragment manager is available.
		Objects.requireNonNull(compat);
		// add the category fragment into the main content container and commit
		final FragmentTransaction helper = compat.beginTransaction();
		helper.add(R.id.main_content, categoryFragment,
				SecFileCategoryFragment.class.getName());
		// Unlike commit(), this does not throw if the activity's state was already saved, but the
		// added fragment may then be missing after a state restore.
		helper.commitAllowingStateLoss();
	}

	@Override
	public void navigateTo(final ContentFragment currentFragment,
	                       final Class<? extends ContentFragment> actionName,
	                       final Bundle bundle) {
	}
}
