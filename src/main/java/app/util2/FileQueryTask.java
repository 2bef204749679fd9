/*
 * Background task that lists media-store files for each requested FileType and hands the combined
 * list to a callback. doInBackground asks FileCategoryManager for each type's content URI and
 * selection. It reads path, size and modification time from each row into a CategoryFile.
 * onPostExecute then passes the list on with a null action.
 */
package app.util2;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.cache.FileUtils;
import app.category.FileCategoryManager;
import app.clean.main.core.task.BackgroundTask;

import com.pelmezo.cleanmst.functions.clean.file.FileType;
import com.pelmezo.cleanmst.functions.filecategory.CategoryFile;

import java.util.ArrayList;

/**
 * Only works with params that are a FileType[], because doInBackground casts them, and reads
 * FileCategoryManager.instance. Result must accept an ArrayList<CategoryFile>.
 */
public abstract class FileQueryTask<Params, Progress, Result> extends BackgroundTask<Params, Progress, Result> {
    /**
     * This may be null, in which case the result is simply dropped.
     */
    public app.util2.ResultCallback<Void, Result> callback;

    public FileQueryTask(app.util2.ResultCallback<Void, Result> callback) {
        this.callback = callback;
    }

    // Queries the media store for every requested file type
    @Override
    public Result doInBackground(Params... params) {
        FileType[] types = (FileType[]) params;
        ArrayList<CategoryFile> files = new ArrayList<>();
        // A null params array gives an empty list, not null.
        if (types != null) {
            for (FileType type : types) {
                FileCategoryManager manager = FileCategoryManager.instance;
                ArrayList<CategoryFile> typeFiles = new ArrayList<>();
                Uri uri = manager.getContentUri(type);
                // A type with no content URI adds nothing to the list and does not stop the other
                // types.
                if (uri != null) {
                    String selection = manager.getSelection(type);
                    // _id is requested but never read; only path, size and date_modified fill the
                    // CategoryFile.
                    String[] projection = {"_id", "_data", "_size", "date_modified"};
                    Cursor cursor = manager.contentResolver.query(uri, projection, selection, null, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                int dataIndex = cursor.getColumnIndex("_data");
                                int sizeIndex = cursor.getColumnIndex("_size");
                                int dateIndex = cursor.getColumnIndex("date_modified");
                                do {
                                    String path = cursor.getString(dataIndex);
                                    CategoryFile file = new CategoryFile();
                                    file.type = type;
                                    file.path = path;
                                    file.parent = FileUtils.getParentPath(path);
                                    String filePath = file.path;
                                    int lastSlash;
                                    String name;
                                    // The name is the text after the last slash, so
                                    // ".../photos/cat.jpg" gives "cat.jpg". A path ending in a
                                    // slash, or one with no slash at all, gives an empty name.
                                    if (!TextUtils.isEmpty(filePath) && (lastSlash = filePath.lastIndexOf('/')) != -1) {
                                        name = filePath.substring(lastSlash + 1);
                                    } else {
                                        name = "";
                                    }
                                    file.name = name;
                                    file.size = cursor.getLong(sizeIndex);
                                    file.lastModifyTime = cursor.getLong(dateIndex);
                                    typeFiles.add(file);
                                } while (cursor.moveToNext());
                            }
                        } catch (Exception e) {
                            // Files read before the failure stay in typeFiles and are still added
                            // at the end, so one bad cursor yields a partial list for that type.
                            e.printStackTrace();
                        } finally {
                            cursor.close();
                        }
                    }
                }
                files.addAll(typeFiles);
            }
        }
        // Unchecked cast, so a Result type other than a list of this kind fails only where the
        // caller uses it.
        return (Result) files;
    }

    @Override
    public void onPostExecute(Result result) {
        if (callback != null)
            callback.onResult(null, result);
    }

    @Override
    public void onPreExecute() {
    }
}
