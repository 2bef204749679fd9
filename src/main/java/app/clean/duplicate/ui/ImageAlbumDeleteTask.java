/*
 * Deletes all files of one ImageAlbum in the background, collecting their paths and adding their
 * sizes into totalSize. Unlike the batch task, it removes the paths from FileCategoryManager
 * inside doInBackground. onPostExecute then posts a FileTypeEvent and shows a toast with the freed
 * size.
 */
package app.clean.duplicate.ui;

import android.widget.Toast;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.clean.file.FileType;
import com.pelmezo.cleanmst.functions.filecategory.CategoryFile;
import com.pelmezo.cleanmst.functions.filecategory.ImageAlbum;

import app.clean.main.core.task.BackgroundTask;
import app.category.FileCategoryManager;
import app.clean.event2.FileTypeEvent;
import app.storage2.StorageUtil;
import app.cache.FileUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ImageAlbumDeleteTask extends BackgroundTask<Void, Long, Void> {
    public final ImageAlbum album;
    public ArrayList<String> paths;
    public long totalSize;

    public ImageAlbumDeleteTask(ImageListFragment imagelistFragment, ImageAlbum imageAlbum) {
        this.paths = new ArrayList<String>();
        album = imageAlbum;
    }

    @Override
    public Void doInBackground(Void... params) {
        // The album passed in holds only the files picked for deletion, so each of them is
        // removed.
        Iterator<CategoryFile> iterator = album.files.iterator();
        while (iterator.hasNext()) {
            CategoryFile file = iterator.next();
            String path = file.path;
            paths.add(path);
            FileUtils.deletePath(path);
            totalSize += file.size;
        }
        // This runs off the main thread, once every path in the album has been deleted.
        FileCategoryManager.instance.deleteFiles(FileType.IMAGE, paths);
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        CleanApplication.eventBus.post(new FileTypeEvent(FileType.IMAGE));
        String content = String.format(CleanApplication.getAppContext().getResources().getString(R.string.image_size_notice),
                StorageUtil.formatSizeDecimal(totalSize));
        // For example, three files of 1 MB each give a toast showing formatSizeDecimal(3 MB).
        Toast.makeText(CleanApplication.getAppContext(), content, Toast.LENGTH_SHORT).show();
    }
}
