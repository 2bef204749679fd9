/*
 * Deletes one image file in the background and removes its path from FileCategoryManager's image
 * list. Then, on the main thread, it posts a FileTypeEvent and a ScanFinishedEvent and shows a
 * toast with the freed size. The size shown is the fragment's deletedSize, which
 * DetailDeleteListener sets before it starts the task, not this file's size field.
 */
package app.clean.duplicate.ui;

import android.widget.Toast;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.clean.file.FileType;
import com.pelmezo.cleanmst.functions.filecategory.CategoryFile;

import app.clean.main.core.task.BackgroundTask;
import app.category.FileCategoryManager;
import app.clean.event2.FileTypeEvent;
import app.clean.event2.ScanFinishedEvent;
import app.storage2.StorageUtil;
import app.cache.FileUtils;

import java.util.ArrayList;

public class SingleFileDeleteTask extends BackgroundTask<Void, Long, Void> {
    public final ImageDetailFragment fragment;
    public final CategoryFile file;

    public SingleFileDeleteTask(ImageDetailFragment imageDetailFragment, CategoryFile file) {
        this.fragment = imageDetailFragment;
        this.file = file;
    }

    @Override
    public Void doInBackground(Void... params) {
        // Unlike the album tasks, which call deletePath, this one deletes through
        // FileUtils.deleteFile.
        FileUtils.deleteFile(this.file.path);
        ArrayList<String> arrayList = new ArrayList<>();
        // The index update expects a list, so the single path is wrapped in one.
        arrayList.add(this.file.path);
        FileCategoryManager.instance.deleteFiles(FileType.IMAGE, arrayList);
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        CleanApplication.eventBus.post(new FileTypeEvent(FileType.IMAGE));
        // A registered ImageListFragment reacts to this event by running updateSelectionState.
        CleanApplication.eventBus.post(new ScanFinishedEvent());
        String content = String.format(CleanApplication.getAppContext().getResources().getString(R.string.image_size_notice),
                StorageUtil.formatSizeDecimal(this.fragment.deletedSize));
        Toast.makeText(CleanApplication.getAppContext(), content, Toast.LENGTH_SHORT).show();
    }
}
