/*
 * Writes one app's launch statistics into app_launch_statistics_table as a Runnable, so the caller
 * chooses the thread. It reaches the database through the given AppStatsDao and updates the row
 * matched by package name, inserting only when no row matched. Database errors are logged and
 * swallowed.
 */
package c.g.a.e.database;

import android.content.ContentValues;

import app.manager.preinstall.model.AppSizeInfo;
import app.database.CacheDatabase;
import app.database.DatabaseException;

public class LaunchStatisticsSaver implements Runnable {
    public final AppSizeInfo info;
    public final AppStatsDao dao;

    public LaunchStatisticsSaver(AppStatsDao appStatsDao, AppSizeInfo appSizeInfo) {
        this.dao = appStatsDao;
        this.info = appSizeInfo;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Field mapping as the code stands: label goes to package_name, priority to launch_count,
        // sizeBytes to last_launch_time and count to total_use_time.
        ContentValues contentValues = new ContentValues();
        contentValues.put("package_name", this.info.label);
        contentValues.put("launch_count", Integer.valueOf(this.info.priority));
        contentValues.put("last_launch_time", Long.valueOf(this.info.sizeBytes));
        contentValues.put("total_use_time", Integer.valueOf(this.info.count));
        try {
            CacheDatabase cacheDatabase = this.dao.database;
            // The same label is both the stored package_name and the match key, so repeat runs for
            // a label keep updating one row.
            String[] whereArgs = {this.info.label};
            // Insert a new row when no existing row for the package was updated
            if (cacheDatabase.updateRows("app_launch_statistics_table", contentValues, "package_name=?", whereArgs) == 0) {
                this.dao.database.insertRow("app_launch_statistics_table", contentValues);
            }
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
    }
}
