package app.cache.model;

import android.content.Context;
import android.text.TextUtils;

import app.storage2.StorageUtil;

/**
 * One cache path of an app as the cache data defines it (path, text id, warn level, days before,
 * type, version), and the size and counts found under it.
 */
public class CleanRecord extends FileItem {
    public String path;
    public String text;
    public String title;
    public String detailText;
    public String packageName;
    public String subKey;
    public int textId;
    public int warn;
    public int daysBefore;
    public int type;
    public int version;
    public int fileCount;
    public int folderCount;
    public long size;

    public CleanRecord() {
        super(0);
    }

    @Override
    public String getKey() {
        return packageName == null ? "" : packageName;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public long getSize() {
        return size;
    }

    /**
     * The title, or else the path without its storage root.
     */
    public String getDisplayPath(Context context) {
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        String shown = path;
        for (String root : StorageUtil.getExternalStoragePaths(context)) {
            shown = shown.replace(root, "");
        }
        return shown;
    }
}
