/*
 * Keeps the ignored package names in memory, loaded from the ignore_list_table rows, and mirrors
 * additions and removals back to the database. load must run before isIgnored, addPackage or
 * removePackage, because the set is null until then.
 */
package app.ignorelist;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.storage2.log.Logger;

import app.analytics2.BaseCache;
import app.database.CleanDatabase;
import app.database.DatabaseException;
import app.database.IgnoreListInsertTask;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.LinkedHashSet;

public class IgnoreListManager extends BaseCache {
    public CleanDatabase database;
    /**
     * The LinkedHashSet keeps cursor order, which AppOrderComparator copies; empty names are never
     * added and duplicates collapse.
     */
    public LinkedHashSet<String> ignoredPackages = null;

    public IgnoreListManager(CleanDatabase database, Context context) {
        this.database = database;
    }

    @Override
    public void onInit() {

    }

    @Override
    public void release() {

    }

    public boolean isIgnored(String packageName) {
        return ignoredPackages.contains(packageName);
    }

    /**
     * The set changes at once, but the row insert runs later as a task posted to the application
     * handler; a name that is already present still posts an insert.
     */
    public void addPackage(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            ignoredPackages.add(packageName);
            IgnoreListInsertTask task = new IgnoreListInsertTask(database, packageName);
            CleanApplication.handler.post(task);
        }
    }

    /**
     * Unlike addPackage, the row delete runs on the calling thread while holding database.lock; a
     * DatabaseException is only printed, and the set has already been changed.
     */
    public void removePackage(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            ignoredPackages.remove(packageName);
            if (!TextUtils.isEmpty(packageName)) {
                String[] whereArgs = {packageName};
                synchronized (database.lock) {
                    try {
                        database.helper.deleteRows("ignore_list_table", "package_name=?", whereArgs);
                    } catch (DatabaseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void load() {

        // Logs the milliseconds elapsed since the application start time as timing checkpoints.
        Logger.d("cost_log_database", "IgnoreListManager start = " + (System.currentTimeMillis() - CleanApplication.startTime));
        LinkedHashSet<String> packages = new LinkedHashSet<>();
        String[] columns = {"_id", "package_name"};
        Cursor cursor = null;
        try {
            Logger.d("cost_log_database",
                    "getIgnoreList start1 = " + (System.currentTimeMillis() - CleanApplication.startTime));
            cursor = database.queryRows("ignore_list_table", columns, null, null, "'_id' DESC");
            Logger.d("cost_log_database",
                    "getIgnoreList start2 = " + (System.currentTimeMillis() - CleanApplication.startTime));
            // A null or empty cursor leaves the set empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String packageName = cursor.getString(1);
                    if (!TextUtils.isEmpty(packageName)) {
                        packages.add(packageName);
                    }
                } while (cursor.moveToNext());
            }
            Logger.d("cost_log_database",
                    "getIgnoreList start3 = " + (System.currentTimeMillis() - CleanApplication.startTime));
        } catch (Exception e) {
            // Any failure, including one partway through the rows, is printed, and the partial set
            // is still kept.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Replaces the previous set rather than merging into it.
        ignoredPackages = packages;
    }

}
