/*
 * Deletes the files selected in a FileBrowserExtendActivity. onPreExecute copies the selection
 * into pendingFiles, re-measures each record's size and removes it from the activity's file list.
 * It then clears the selection, refreshes the adapter and posts a ScanItemList event.
 * doInBackground next deletes each pending path, and onPostExecute refreshes the activity's empty
 * view.
 */
package app.clean.list;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.functions.clean.activity.FileBrowserExtendActivity;

import app.clean.main.core.task.BackgroundTask;
import cleanup.scan.events.ScanItemList;
import app.cache.model.CleanFileRecord;
import app.cache.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileDeleteTask extends BackgroundTask {

    public final FileBrowserExtendActivity activity;

    public FileDeleteTask(FileBrowserExtendActivity activity) {
        this.activity = activity;
    }

    /**
     * Stays null until onPreExecute fills it, so doInBackground depends on that call order.
     */
    public List<CleanFileRecord> pendingFiles = null;

    @Override
    public Object doInBackground(Object[] params) {
        for (int i = 0; i < pendingFiles.size(); i++) {
            FileUtils.deletePath(pendingFiles.get(i).path);
        }
        return pendingFiles;
    }

    @Override
    public void onPostExecute(Object files) {
        int pageType = FileBrowserExtendActivity.pageType;
        activity.updateEmptyView();
    }

    @Override
    public void onPreExecute() {
        // Copied before the selection is cleared below, so the pending list survives the clear.
        pendingFiles = new ArrayList<>(activity.selectedItems);
        for (int i = 0; i < activity.selectedItems.size(); i++) {
            // reset size.
            activity.selectedItems.get(i).size = FileUtils.getSize(new File(activity.selectedItems.get(i).path));
            activity.files.remove(activity.selectedItems.get(i));
        }
        activity.selectedItems.clear();
        activity.fileAdapter.notifyDataSetChanged();
        activity.updateSelectState();
        CleanApplication.eventBus.post(new ScanItemList(pendingFiles, activity.entrance));
    }
}
