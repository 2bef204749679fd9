/*
 * Runnable that writes one AppSizeInfo into the launch statistics table as an upsert. It maps
 * label to package_name, priority to launch_count, sizeBytes to last_launch_time and count to
 * total_use_time.
 */
package app.tallatra;

import android.content.ContentValues;

import app.database.DatabaseException;
import app.manager.preinstall.model.AppSizeInfo;

public class TallaTraSaveTask implements Runnable {
    public final TallaTraDao dao;
    public final AppSizeInfo stats;

    @Override
    public void run() {
        String packageName = this.stats.label;
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        int launchCount = this.stats.priority;
        values.put("launch_count", launchCount);
        long lastLaunchTime = this.stats.sizeBytes;
        values.put("last_launch_time", lastLaunchTime);
        int usageTime = this.stats.count;
        values.put("total_use_time", usageTime);
        try {
            // updateRows returns the number of rows it changed, and zero means the package has no
            // row yet, so an insert follows. Example: the first save for a package updates 0 rows
            // and inserts one, and later saves update that row.
            if (this.dao.database.updateRows("app_launch_statistics_table", values, "package_name=?", new String[] { packageName }) == 0) {
                this.dao.database.insertRow("app_launch_statistics_table", values);
            }
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
    }

    public TallaTraSaveTask(TallaTraDao dao, AppSizeInfo stats) {
        this.dao = dao;
        this.stats = stats;
    }
}
