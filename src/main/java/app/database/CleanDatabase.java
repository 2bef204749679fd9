/*
 * Gives the app one entry point to CleanBoost.db: it builds a DatabaseHelper, shares it with four
 * DAO objects and adds a key/value settings store on top. Reads go to the helper at once under the
 * inherited lock. Writes to settings are posted to the application handler, so a value saved with
 * saveSetting may not yet be visible to a querySettings call made right after it.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelmezo.cleanmst.CleanApplication;

import c.g.a.e.database.AppStatsDao;
import c.g.a.e.database.CleanIgnoreQuery;
import c.g.a.e.database.CpuProblemDao;
import c.g.a.e.database.UsageDao;

import java.util.Objects;

public class CleanDatabase extends DatabaseManager {
    public UsageDao ignoreListTable;
    public CleanIgnoreQuery ignoreQuery;
    public AppStatsDao cpuTable;
    public CpuProblemDao photoTable;

    public Cursor querySettings() {
        // Returns null instead of throwing on SQLException or IllegalStateException, so callers
        // must check for null and close a returned cursor themselves.
        synchronized (lock) {
            SQLiteOpenHelper openHelper = helper;
            Objects.requireNonNull(openHelper);
            Cursor cursor = null;
            try {
                cursor = openHelper.getReadableDatabase().rawQuery("select * from settings", null);
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            return cursor;
        }
    }

    public void saveSetting(String key, String value) {
        Runnable runnable = new Runnable() {
            public void run() {
                ContentValues values = new ContentValues();
                values.put("key", key);
                values.put("value", value);
                String condition = "key = ?";
                try {
                    // Tries an update that matches the key and falls back to an insert only when
                    // updateRows returns false; any exception is printed and the value is dropped.
                    if (!updateRows("settings", values, condition, new String[]{key})) {
                        insertRow("settings", values);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        CleanApplication.handler.post(runnable);
    }

    public CleanDatabase(Context context) {
        super();
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        // All four DAOs receive this same DatabaseHelper, and it is also stored in the inherited
        // helper field that querySettings reads.
        helper = databaseHelper;
        this.ignoreListTable = new UsageDao(databaseHelper);
        this.ignoreQuery = new CleanIgnoreQuery(databaseHelper);
        this.cpuTable = new AppStatsDao(databaseHelper);
        this.photoTable = new CpuProblemDao(databaseHelper);
    }
}
