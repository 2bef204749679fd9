/*
 * Saves one UsageRecord to app_usage_stats_table as an upsert. It first updates the row that
 * matches the package name, and inserts a new row only when the update reports failure.
 */
package app.usage;

import android.content.ContentValues;

import app.database.DatabaseManager;
import app.usage.model.UsageRecord;

public class UsageWriteTask implements Runnable {

    public final AppUsageTracker owner;
    public final UsageRecord record;

    public UsageWriteTask(AppUsageTracker owner, UsageRecord record) {
        this.owner = owner;
        this.record = record;
    }

    @Override
    public void run() {
        DatabaseManager db = owner.database;
        UsageRecord record = this.record;
        ContentValues values = new ContentValues();
        values.put("package_name", record.packageName);
        values.put("activity_on_top_count", record.activityOnTopCount);
        values.put("recent_launch_time", record.recentLaunchTime);
        // Because the fields are read when the task runs, two queued tasks for one package both
        // write the latest count.
        boolean updated = db.updateRows("app_usage_stats_table", values, "package_name=?", new String[]{record.packageName});
        if (!updated) {
            db.insertRow("app_usage_stats_table", values);
        }
    }
}
