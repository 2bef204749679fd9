/*
 * Runnable that adds one package name to ignore_list_table through CleanDatabase.insertArray when
 * it is executed.
 */
package app.database;

import android.content.ContentValues;
import android.text.TextUtils;

public class IgnoreListInsertTask implements java.lang.Runnable {
    public final String packageName;
    public final CleanDatabase database;

    public IgnoreListInsertTask(CleanDatabase database, String packageName) {
        this.database = database;
        this.packageName = packageName;

    }

    public void run() {
        // Null or empty names are skipped; a name already present replaces its existing row
        // because of the table's UNIQUE REPLACE rule.
        if (!TextUtils.isEmpty(this.packageName)) {
            ContentValues values = new ContentValues();
            values.put("package_name", packageName);
            database.insertArray(new TableRequest("ignore_list_table", values));
        }
    }
}
