/*
 * Owns the CleanBoost.db schema at version 1 and the work done when that file is first created.
 * The constructor opens the database at once, which makes SQLiteOpenHelper call onCreate on a new
 * file. onCreate builds every table in one transaction and seeds default rows only when that
 * transaction succeeded. It then records first-run preferences and starts message assembly in the
 * background. onUpgrade is empty, so raising the version would leave existing tables unchanged.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.abtest.ABTestPlan;

import c.g.a.e.schema.AppUsageStatsSchema;
import c.g.a.e.schema.CleanScanOvertimeSchema;
import c.g.a.e.schema.MsgSchema;
import c.g.a.e.schema.SettingsSchema;
import c.g.a.e.schema.SocialAppPackages;
import app.storage2.log.Logger;
import app.prefs.PrefsWrapper;
import app.util.AppUtils;
import app.clean.message.MessageCenter;

public class DatabaseHelper extends CacheDatabase {
    public Context _ctx;


    public DatabaseHelper(Context context) {
        super(context, "CleanBoost.db", 1);
        this._ctx = context;

        try {
            // Opening here forces onCreate to run now on a new file rather than on the first DAO
            // call.
            SQLiteDatabase db = getWritableDatabase();
            // enabled comes from CacheDatabase; when it is false, the file is closed, deleted and
            // opened again, which runs onCreate a second time on an empty file.
            if (!enabled) {
                if (db != null) db.close();
                _ctx.deleteDatabase("CleanBoost.db");
                getWritableDatabase();
            }
        } catch (Exception ex) {
            // Any failure while opening deletes the file and does not reopen it here.
            this._ctx.deleteDatabase("CleanBoost.db");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All CREATE TABLE statements share one transaction, so if any of them throws,
        // endTransaction rolls them all back and this method never sets verbose.
        db.beginTransaction();

        try {
            db.execSQL(SettingsSchema.CREATE_TABLE_SQL);

            //白名单表
            db.execSQL("CREATE TABLE IF NOT EXISTS [ignore_list_table] (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT, UNIQUE (package_name) ON CONFLICT REPLACE)");
            // Both ignore tables keep one row per package_name; inserting a name that already
            // exists replaces the old row and gives it a new _id.
            db.execSQL("CREATE TABLE IF NOT EXISTS [accessibility_ignore_list_table] (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT, UNIQUE (package_name) ON CONFLICT REPLACE)");
            db.execSQL("CREATE TABLE IF NOT EXISTS [app_launch_statistics_table] (id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT, launch_count INTEGER, last_launch_time TEXT, total_use_time INTEGER)");
            db.execSQL(CleanScanOvertimeSchema.CREATE_TABLE_SQL);
            db.execSQL("CREATE TABLE IF NOT EXISTS clean_ignore_table (_id INTEGER PRIMARY KEY, type INTEGER, title TEXT, sub_title TEXT, key_1 TEXT, key_2 TEXT)");

            //CPU使用时间表
            db.execSQL("CREATE TABLE IF NOT EXISTS [cpu_use] (_id INTEGER PRIMARY KEY AUTOINCREMENT,package_name TEXT,mark_time NUMERIC DEFAULT 0,running_time NUMERIC DEFAULT 0,total_time NUMERIC DEFAULT 0,UNIQUE (package_name) ON CONFLICT REPLACE)");
            //CPU异常应用表
            db.execSQL("CREATE TABLE IF NOT EXISTS [cpu_problem] (_id INTEGER PRIMARY KEY AUTOINCREMENT,package_name TEXT,cpu_usage NUMERIC DEFAULT 0,UNIQUE (package_name) ON CONFLICT REPLACE)");
            //CPU占用大户表
            db.execSQL("CREATE TABLE IF NOT EXISTS [cpu_thief] (_id INTEGER PRIMARY KEY AUTOINCREMENT,package_name TEXT,cpu_usage NUMERIC DEFAULT 0,cpu_record_count NUMERIC DEFAULT 0,UNIQUE (package_name) ON CONFLICT REPLACE)");
            //相同照片表
            db.execSQL("CREATE TABLE IF NOT EXISTS [duplicate_photo] (_id INTEGER PRIMARY KEY AUTOINCREMENT,path TEXT,photo_time TEXT,photo_timestamp NUMERIC DEFAULT 0,photo_width NUMERIC DEFAULT 0,photo_height NUMERIC DEFAULT 0,photo_size NUMERIC DEFAULT 0,flash TEXT,orientation TEXT,white_balance TEXT,row_index NUMERIC DEFAULT 0,can_show NUMERIC DEFAULT 1,photo_phash TEXT,UNIQUE (path) ON CONFLICT REPLACE)");
            db.execSQL(MsgSchema.CREATE_TABLE_SQL);
            db.execSQL(AppUsageStatsSchema.CREATE_TABLE_SQL);

            // Notification rows are unique on the pair of notification_id and notification_tag, so
            // posting the same id and tag again overwrites the stored entry.
            db.execSQL("CREATE TABLE IF NOT EXISTS notification_box_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, notification_id INTEGER,notification_tag TEXT,notification_key TEXT,package_name TEXT,title TEXT,content_text TEXT,image_path TEXT,image_res_id INTEGER,post_time INTEGER,checked TEXT,UNIQUE (notification_id,notification_tag) ON CONFLICT REPLACE)");

            db.execSQL("CREATE TABLE IF NOT EXISTS notification_box_intercept_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT,is_intercept TEXT,UNIQUE (package_name) ON CONFLICT REPLACE)");

            db.setTransactionSuccessful();
            // Set only after setTransactionSuccessful, so the seeding below runs only when every
            // table was created.
            this.verbose = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }

        // Rows seeded here are written outside the table-creation transaction; an exception stops
        // the rest of the seeding and is only logged.
        if (verbose) {
            try {
                // Every timing is measured from this one start, so each logged value is cumulative
                // rather than per step.
                long startTime = System.currentTimeMillis();
                AppUtils.initIgnoreList(_ctx, db);
                Logger.d("cost_log_database", "DatabaseHelper:IgnoreListTable插入数据库时间 = " + (System.currentTimeMillis() - startTime));
                AppUtils.initLaunchStatistics(_ctx, db);
                Logger.d("cost_log_database", "DatabaseHelper:AppLaunchStatisticsTable插入数据库时间 = " + (System.currentTimeMillis() - startTime));
                Logger.d("cost_log_database", "DatabaseHelper:GameLibTable插入数据库时间 = " + (System.currentTimeMillis() - startTime));

                //通知盒子应用白名单初始化
                ContentValues values;
                // Every package in SocialAppPackages starts with is_intercept 0; a name listed
                // twice leaves one row because of the table's REPLACE rule.
                for (int i = 0, len = SocialAppPackages.packageNames.length; i < len; i++) {
                    values = new ContentValues();
                    values.put("package_name", SocialAppPackages.packageNames[i]);
                    values.put("is_intercept", 0);
                    db.insert("notification_box_intercept_table", null, values);
                }
                Logger.d("cost_log_database", "DatabaseHelper:NotificationBoxInterceptTable插入数据库时间 = " + (System.currentTimeMillis() - startTime));

                Logger.d("cost_log_database", "DatabaseHelper database end at " + (System.currentTimeMillis() - CleanApplication.startTime));

            } catch (Exception ex) {
                Logger.d("cost_log_database", "DatabaseHelper:Exception = " + ex.toString());
            }
        }

        // Runs whenever onCreate runs, even if table creation failed, so deleting and recreating
        // the file resets these first-start timestamps.
        PrefsWrapper wrapper = PrefsWrapper.getDefault(this._ctx);
        wrapper.ensureEditor();
        long firstStartTime = System.currentTimeMillis();
        // The editor can still be null after ensureEditor, so each put is guarded and skipped in
        // that case; the single commit at the end writes all the values.
        SharedPreferences.Editor editor = wrapper.editor;
        if (editor != null) {
            editor.putLong("key_first_start_app_time", firstStartTime);
        }
        long gameAdInstalledTime = System.currentTimeMillis();
        editor = wrapper.editor;
        if (editor != null) {
            editor.putLong("key_game_ad_notify_installed_time", gameAdInstalledTime);
        }
        long appAdInstalledTime = System.currentTimeMillis();
        editor = wrapper.editor;
        if (editor != null) {
            editor.putLong("key_app_ad_notify_installed_time", appAdInstalledTime);
        }
        // The A/B plan is started before its sampling and test windows are stored; all four window
        // strings go out in the same commit.
        ABTestPlan.startPlan(this._ctx, "plan_c");
        editor = wrapper.editor;
        if (editor != null) {
            editor.putString("key_ab_test_sampling_start_time", "2017-12-28 23:59:00");
        }
        editor = wrapper.editor;
        if (editor != null) {
            editor.putString("key_ab_test_sampling_end_time", "2018-01-06 23:59:00");
        }
        editor = wrapper.editor;
        if (editor != null) {
            editor.putString("key_ab_test_test_start_time", "2017-12-28 23:59:00");
        }
        editor = wrapper.editor;
        if (editor != null) {
            editor.putString("key_ab_test_test_end_time", "2018-01-11 23:59:00");
        }
        wrapper.commit();

        MessageCenter messageCenter = MessageCenter.getInstance();
        // Message assembly goes to the background executor, so onCreate returns without waiting
        // for it.
        CleanApplication.backgroundExecutor.execute(messageCenter::assembleMessages);
    }


}
