/*
 * Toggles a group of the document screen's expandable list on each click, collapsing it if it is
 * open and expanding it otherwise.
 */
package app.filecategory.controller;

import android.view.View;
import android.widget.ExpandableListView;

import com.pelmezo.cleanmst.functions.filecategory.activity.FileCategoryDocumentActivity;

public class GroupToggleListener implements ExpandableListView.OnGroupClickListener {
	public final FileCategoryDocumentActivity activity;

	public GroupToggleListener(final FileCategoryDocumentActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(final ExpandableListView parent, final View view, final int groupPosition, final long id) {
		if (this.activity.listView.isGroupExpanded(groupPosition)) {
			this.activity.listView.collapseGroup(groupPosition);
		} else {
			this.activity.listView.expandGroup(groupPosition);
		}
		// Returning true marks the click as handled, so the list's own default toggle does not run
		// as well and undo this one.
		return true;
	}
}
