/*
 * Computes, once at class load, directory paths under external storage for the app's root, backups
 * and logs.
 */
package app.storage;

import android.os.Environment;

import app.util.StringUtils;

import java.io.File;

public final class StoragePaths {
    /**
     * Root directory.
     */
    public static final String rootDirectory;

    /**
     * Backup directory.
     */
    public static final String backupDirectory;

    /**
     * Same location as the backup directory.
     */
    public static final String defaultBackupDirectory;

    /**
     * Log directory.
     */
    public static final String logDirectory;

    static {
        // The root has no trailing slash, while the backup and log paths below add slashes on both
        // sides of their folder name.
        rootDirectory =   StringUtils.appendAll(new StringBuilder().append(Environment.getExternalStorageDirectory().getPath()), File.separator, "acmesoft");
        backupDirectory = StringUtils.concat(rootDirectory, "/backup/");
        defaultBackupDirectory = backupDirectory;
        logDirectory = StringUtils.concat(rootDirectory, "/log/");
    }

}
