package app.cache.model;

import android.os.Build;

/**
 * One installed app: package data, its label and its sizes (size is the cache size).
 */
public class AppCacheEntry {
    public String packageName;
    public String label;
    public String versionName;
    public int versionCode;
    public long firstInstallTime;
    public long lastUpdateTime;
    /** ApplicationInfo flags. */
    public int flags;
    /** The apk path, from which the icon is loaded. */
    public String path;
    public boolean enabled;
    public boolean system;
    public boolean running;
    public boolean checked;
    public boolean bIgnore;
    public long size;
    public long appSize;
    public long dataSize;

    /**
     * Size of the app's code.
     */
    public long getSize() {
        return appSize;
    }

    /**
     * Storage the app takes in all: code, data and cache. From Android O the data size that the
     * system reports includes the cache.
     */
    public long score() {
        return appSize + dataSize + (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? size : 0);
    }
}
