/*
 * Deletes every file of a list of albums off the UI thread, then reports the freed space and
 * updates the shared image category. doInBackground walks each album's files, records each path,
 * deletes it and adds its size to totalSize. onPostExecute then shows totalSize in a toast,
 * removes the recorded paths from FileCategoryManager's image list and posts a FileTypeEvent so
 * listeners refresh. paths and totalSize are filled in the background step and read only after it
 * ends.
 */
package app.clean.duplicate.ui;

import android.widget.Toast;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.clean.file.FileType;
import com.pelmezo.cleanmst.functions.filecategory.Album;
import com.pelmezo.cleanmst.functions.filecategory.CategoryFile;

import app.clean.main.core.task.BackgroundTask;
import app.category.FileCategoryManager;
import app.clean.event2.FileTypeEvent;
import app.storage2.StorageUtil;
import app.cache.FileUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class AlbumBatchDeleteTask extends BackgroundTask<Void, Long, Void> {
    public long totalSize;
    public final ArrayList albums;
    public ArrayList<String> paths;

    public AlbumBatchDeleteTask(AlbumListFragment fragment, ArrayList arrayList) {
        this.paths = new ArrayList<String>();
        albums = arrayList;
    }

    @Override
    public Void doInBackground(Void... params) {
        String str;
        // Each element is cast to Album, so any other element type throws ClassCastException here.
        for (Object album : albums) {
            Iterator<CategoryFile> iterator = ((Album) album).files.iterator();
            while (iterator.hasNext()) {
                CategoryFile file = iterator.next();
                str = file.path;
                this.paths.add(str);
                FileUtils.deletePath(str);
                // The size is added from the CategoryFile record whatever deletePath did; for
                // example, files of 2 MB and 3 MB give a totalSize of 5 MB.
                totalSize += file.size;
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        String content = String.format(CleanApplication.getAppContext().getResources().getString(R.string.image_size_notice),
                StorageUtil.formatSizeDecimal(totalSize));
        Toast.makeText(CleanApplication.getAppContext(), content, Toast.LENGTH_SHORT).show();
        // The category index is updated here on the main thread, after all deletions are done.
        FileCategoryManager.instance.deleteFiles(FileType.IMAGE, paths);
        CleanApplication.eventBus.post(new FileTypeEvent(FileType.IMAGE));
    }
}
