/*
 * Runs off the main thread. It deletes each path from storage, then removes the same paths from
 * the video category data, and then posts a FileTypeEvent so listeners can reload. It returns true
 * when it finishes.
 */
package app.filecategory.video;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.functions.clean.file.FileType;

import java.util.ArrayList;
import java.util.Iterator;

import app.cache.FileUtils;
import app.category.FileCategoryManager;
import app.clean.event2.FileTypeEvent;
import app.clean.main.core.task.BackgroundTask;

/**
 * Deletes the given video files, updates the category data and announces the change.
 */
public class DeleteFilesTask extends BackgroundTask<Void, Void, Boolean>
{
    /**
     * A raw list of path strings, built by the caller.
     */
    public final ArrayList files;

    @Override
    public Boolean doInBackground(Void[] params) {
        Iterator iterator = this.files.iterator();

        while (iterator.hasNext()) {
            FileUtils.deletePath((String) iterator.next());
        }

        // This step runs after the deletions from storage, so the category data is updated only
        // once every delete call has returned.
        FileCategoryManager.instance.deleteFiles(FileType.VIDEO, this.files);
        CleanApplication.eventBus.post(new FileTypeEvent(FileType.VIDEO));
        return true;
    }

    public DeleteFilesTask(VideoCategoryFragment host, ArrayList filePaths) {
        super();
        this.files = filePaths;
    }
}
