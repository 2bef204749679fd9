package app.filecategory.controller;

import a.b.h.a.b_2;
import a.b.h.a.h_2;

import android.os.Bundle;

import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;
import app.clean.duplicate.ui.SecFileCategoryFragment;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.filecategory.activity.FileCategoryActivity;

import java.util.Objects;

/**
 * Shows the file category screen as a single SecFileCategoryFragment inside the activity's main
 * content container.
 */
public class CategoryHostPresenter extends FragmentNavigator {
	public CategoryHostPresenter(final FileCategoryActivity activity) {
		super(activity);
		// The layout has to be set before the fragment is placed, because R.id.main_content comes
		// from this layout.
		activity.setContentView(R.layout.activity_relativelayout_base);
		final SecFileCategoryFragment categoryFragment =
				new SecFileCategoryFragment();
		final h_2 compat =
				(h_2) this.getFragmentManager();
		Objects.requireNonNull(compat);
		// add the category fragment into the main content container and commit
		final b_2 helper =
				new b_2(compat);
		helper.i(R.id.main_content, categoryFragment,
				SecFileCategoryFragment.class.getName(),
				1);
		helper.g();
	}

	@Override
	public void navigateTo(final ContentFragment currentFragment,
	                       final Class<? extends ContentFragment> actionName,
	                       final Bundle bundle) {
	}
}
