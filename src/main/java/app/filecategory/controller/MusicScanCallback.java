/*
 * Receives a finished music scan and, when it holds at least one file, stores it as the activity's
 * files and starts MusicScanTask on the shared executor. A null or empty result starts nothing.
 */
package app.filecategory.controller;

import app.clean.main.core.task.BackgroundTask;
import app.util2.ResultCallback;

import com.pelmezo.cleanmst.functions.filecategory.CategoryFile;
import com.pelmezo.cleanmst.functions.filecategory.activity.FileCategoryMusicActivity;

import java.util.ArrayList;

public class MusicScanCallback implements ResultCallback {
	public final FileCategoryMusicActivity activity;

	public MusicScanCallback(final FileCategoryMusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(final Object iter, final Object result) {
		// Unchecked cast: a result of any other type throws ClassCastException.
		final ArrayList<CategoryFile> music = (ArrayList<CategoryFile>) result;
		if (music != null && music.size() != 0) {
			this.activity.files = music;
			new MusicScanTask(this)
					.executeOnExecutor(BackgroundTask.DEFAULT_EXECUTOR, new Void[0]);
		}
	}
}
