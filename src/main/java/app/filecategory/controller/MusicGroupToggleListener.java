/*
 * Toggles a group of the music screen's expandable list on each click, reaching the list through
 * the task, its callback and then the activity.
 */
package app.filecategory.controller;

import android.view.View;
import android.widget.ExpandableListView;

public class MusicGroupToggleListener implements ExpandableListView.OnGroupClickListener {
	public final MusicScanTask task;

	public MusicGroupToggleListener(final MusicScanTask task) {
		this.task = task;
	}

	@Override
	public boolean onGroupClick(final ExpandableListView parent, final View view, final int groupPosition, final long id) {
		if (this.task.callback.activity.listView.isGroupExpanded(groupPosition)) {
			this.task.callback.activity.listView.collapseGroup(groupPosition);
		} else {
			this.task.callback.activity.listView.expandGroup(groupPosition);
		}
		// Returning true keeps the list's default toggle from running too.
		return true;
	}
}
