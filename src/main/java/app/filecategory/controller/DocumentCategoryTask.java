/*
 * Sorts the activity's scanned files into six document groups on a background thread, then shows
 * them in the activity's expandable list. doInBackground reads activity.files, puts each file into
 * a bucket by the ending of its lowercased name, sorts every bucket and rebuilds activity.groups.
 * onPostExecute runs on the UI thread, wraps those groups in adapters, expands a group and hides
 * the loading view. activity.files must be set before the task starts, as DocumentScanCallback
 * does.
 */
package app.filecategory.controller;

import android.view.View;

import app.clean.main.core.task.BackgroundTask;
import app.ui.floatlist.listeners.GroupStateAdapter;
import app.group.select.CategoryFileItem;
import app.group.select.SelectableGroupList;

import com.pelmezo.cleanmst.functions.filecategory.CategoryFile;
import com.pelmezo.cleanmst.functions.filecategory.activity.FileCategoryDocumentActivity;

import java.util.ArrayList;
import java.util.Collections;

public class DocumentCategoryTask extends BackgroundTask {
	/**
	 * Shared with the activity: the task reads its files and writes its groups, adapter and list
	 * state.
	 */
	public final FileCategoryDocumentActivity activity;

	public DocumentCategoryTask(final FileCategoryDocumentActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object doInBackground(final Object[] params) {
		final ArrayList<CategoryFileItem> grpWord = new ArrayList<>();
		final ArrayList<CategoryFileItem> grpPDF = new ArrayList<>();
		final ArrayList<CategoryFileItem> grpPPT = new ArrayList<>();
		final ArrayList<CategoryFileItem> grpExecl = new ArrayList<>();
		final ArrayList<CategoryFileItem> grpTXT = new ArrayList<>();
		final ArrayList<CategoryFileItem> grpOther = new ArrayList<>();
		for (int i = 0; i < this.activity.files.size(); ++i) {
			final CategoryFile item = this.activity.files.get(i);
			final String hasChild = item.name.toLowerCase();
			boolean group = false;
			// The checks are separate ifs, but no name can end in suffixes from two groups, so
			// each file lands in exactly one bucket; for example "Report.PDF" becomes "report.pdf"
			// and only the PDF check matches.
			if (hasChild.endsWith("docx") || hasChild.endsWith("doc") || hasChild.endsWith("wps")) {
				group = true;
				// The number given to each item is the same id that its bucket's
				// SelectableGroupList gets below.
				grpWord.add(new CategoryFileItem(item, 1));
			}
			if (hasChild.endsWith("pdf")) {
				group = true;
				grpPDF.add(new CategoryFileItem(item, 2));
			}
			if (hasChild.endsWith("ppt") || hasChild.endsWith("pps") || hasChild.endsWith("pptx")) {
				group = true;
				grpPPT.add(new CategoryFileItem(item, 3));
			}
			if (hasChild.endsWith("xlsx") || hasChild.endsWith("xls")) {
				group = true;
				grpExecl.add(new CategoryFileItem(item, 4));
			}
			if (hasChild.endsWith("txt")) {
				group = true;
				grpTXT.add(new CategoryFileItem(item, 5));
			}
			// files matching no known document type go to the last group
			if (group) continue;
			grpOther.add(new CategoryFileItem(item, 6));
		}
		// One comparator instance is shared by all six sorts.
		final FileCategoryDocumentActivity.SortComparator sortComparator = this.activity.new SortComparator(null);
		Collections.sort(grpWord, sortComparator);
		Collections.sort(grpPDF, sortComparator);
		Collections.sort(grpPPT, sortComparator);
		Collections.sort(grpExecl, sortComparator);
		Collections.sort(grpTXT, sortComparator);
		Collections.sort(grpOther, sortComparator);
		// Clearing first keeps a repeated run from appending a second set of groups.
		this.activity.groups.clear();
		// Display order is Word, PPT, Excel, PDF, TXT, Other, not id order; the group positions
		// used in onPostExecute follow this order.
		this.activity.groups.add(new SelectableGroupList(1, grpWord));
		this.activity.groups.add(new SelectableGroupList(3, grpPPT));
		this.activity.groups.add(new SelectableGroupList(4, grpExecl));
		this.activity.groups.add(new SelectableGroupList(2, grpPDF));
		this.activity.groups.add(new SelectableGroupList(5, grpTXT));
		this.activity.groups.add(new SelectableGroupList(6, grpOther));
		// The result travels through activity.groups, not through the return value.
		return null;
	}

	@Override
	public void onPostExecute(final Object result) {
		FileCategoryDocumentActivity.prepareListView(this.activity);
		this.activity.groupAdapter = this.activity.new DocumentGroupAdapter(this.activity.groups, this.activity.getApplicationContext());
		// The list gets the wrapping adapter, not the group adapter itself.
		final GroupStateAdapter groupStateAdapter = new GroupStateAdapter(this.activity.groupAdapter);
		this.activity.listView.setAdapter(groupStateAdapter);
		// expand only the first group that has items
		for (int i = 0; i < this.activity.groups.size(); ++i) {
			if (this.activity.groups.get(i).getChildCount() != 0) {
				this.activity.listView.expandGroup(i);
				break;
			}
		}
		this.activity.listView.setOnGroupClickListener(new GroupToggleListener(this.activity));
		// The loading view still keeps its space in the layout.
		this.activity.loadingView.setVisibility(View.INVISIBLE);
	}
}
