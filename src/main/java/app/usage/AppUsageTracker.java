/*
 * Keeps an in-memory map of per-package launch statistics that mirrors the app_usage_stats_table
 * rows. load() fills the map from the table, and onInit() registers busSubscriber on the
 * application event bus. Each PackageInfoHolder event then goes to onAppLaunch, which updates or
 * creates the package's record. It then posts a UsageWriteTask to the main handler to save that
 * record. The map is read and written without locking, so it relies on events and loads arriving
 * on one thread.
 */
package app.usage;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.ads.events.load.PackageInfoHolder;
import app.analytics2.BaseCache;
import app.database.CleanDatabase;
import app.database.DatabaseManager;
import app.storage2.log.Logger;
import app.usage.model.UsageRecord;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// App usage stats cache
public class AppUsageTracker extends BaseCache {

    public static final String TAG = "a";
    /**
     * Keyed by package name and holding the same UsageRecord objects that pending UsageWriteTasks
     * save, so later changes show up in writes that have not run yet.
     */
    public final Map<String, UsageRecord> recordsByPackage = new HashMap<>();
    public CleanDatabase database;

    /**
     * The context argument is not kept; only the database is stored for load() and UsageWriteTask.
     */
    public AppUsageTracker(final Context context, CleanDatabase database) {
        this.database = database;
    }

    @Override
    public void onInit() {
        // Events are delivered only after this registration, so launches that happen before
        // onInit() are not counted.
        CleanApplication.eventBus.register(busSubscriber);
    }

    @Override
    public void release() {

    }

    @Override
    public void load() {
        DatabaseManager db = database;
        ArrayList<UsageRecord> records = new ArrayList<>();
        // Rows come back ordered by _id, which sets which duplicate row wins in the merge below.
        Cursor cursor = db.queryRows("app_usage_stats_table", new String[]{
                "package_name",
                "activity_on_top_count",
                "recent_launch_time"
        }, null, null, "_id");
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        int columnCount = cursor.getColumnCount();
                        do {
                            UsageRecord record = new UsageRecord();
                            // Fields are matched by column name, so the projection order does not
                            // matter and any other column is ignored.
                            for (int i = 0; i < columnCount; ++i) {
                                String columnName = cursor.getColumnName(i);

                                if ("package_name".equals(columnName))
                                    record.packageName = cursor.getString(i);

                                else if ("activity_on_top_count".equals(columnName))
                                    record.activityOnTopCount = cursor.getInt(i);

                                else if ("recent_launch_time".equals(columnName))
                                    record.recentLaunchTime = cursor.getLong(i);
                            }
                            records.add(record);
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                // Rows read before a failure are still merged, because records is copied into the
                // map only after the try block.
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        // put overwrites, so if a package has several rows, the one with the highest _id is the
        // one kept.
        for (UsageRecord record : records) {
            recordsByPackage.put(record.packageName, record);
        }
    }

    /**
     * The anonymous subscriber is the object given to the event bus, and each event it receives is
     * passed to onAppLaunch.
     */
    public final Object busSubscriber = new Object() {
        public void onEventMainThread(PackageInfoHolder event) {
            onAppLaunch(event.getPackageNameOrDefault());
        }
    };

    private void onAppLaunch(final String packageName) {
        // Empty names and the "invalid_package_name" marker are dropped without being counted or
        // saved.
        if (!TextUtils.isEmpty(packageName) && !"invalid_package_name".equals(packageName)) {
            UsageRecord record = recordsByPackage.get(packageName);
            // An unseen package starts at 0 and the increment below makes it 1; a loaded record
            // with count 4 becomes 5.
            if (record == null) {
                record = new UsageRecord();
                record.packageName = packageName;
                record.activityOnTopCount = 0;
                recordsByPackage.put(packageName, record);
            }
            ++record.activityOnTopCount;
            record.recentLaunchTime = System.currentTimeMillis();

            // The task keeps a reference to the record rather than a copy, so it writes whatever
            // values the record holds when it runs.
            CleanApplication.mainHandler.post(new UsageWriteTask(AppUsageTracker.this, record));
            Logger.log(TAG, new StringBuilder("onAppLaunch: ").append(record.toString()).toString());
        }
    }

}
