/*
 * Receives a finished document scan and, when it holds at least one file, stores the list as the
 * activity's files and starts DocumentCategoryTask on the shared executor. A null or empty result
 * changes nothing and starts no task.
 */
package app.filecategory.controller;

import app.clean.main.core.task.BackgroundTask;
import app.util2.ResultCallback;

import com.pelmezo.cleanmst.functions.filecategory.CategoryFile;
import com.pelmezo.cleanmst.functions.filecategory.activity.FileCategoryDocumentActivity;

import java.util.ArrayList;

public class DocumentScanCallback implements ResultCallback {
	public final FileCategoryDocumentActivity activity;

	public DocumentScanCallback(final FileCategoryDocumentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(final Object actionMark, final Object result) {
		// Unchecked cast: a result of any other type throws ClassCastException here.
		final ArrayList<CategoryFile> extra = (ArrayList<CategoryFile>) result;
		if (extra != null && extra.size() != 0) {
			this.activity.files = extra;
			new DocumentCategoryTask(this.activity)
					.executeOnExecutor(BackgroundTask.DEFAULT_EXECUTOR, new Void[0]);
		}
	}
}
