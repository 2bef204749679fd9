/*
 * Adds one package name to accessibility_ignore_list_table through the shared CleanDatabase when
 * run. Because it is a Runnable, callers can hand it to any thread or executor.
 */
package app.database;

import android.content.ContentValues;
import android.text.TextUtils;

public class AccessibilityIgnoreInsertTask implements Runnable {
    public final String packageName;
    public final CleanDatabase database;

    public AccessibilityIgnoreInsertTask(app.database.CleanDatabase database, String packageName) {
        this.database = database;
        this.packageName = packageName;
    }

    public void run() {
        // TextUtils.isEmpty treats null and "" alike, so neither of them writes a row.
        if (!TextUtils.isEmpty(packageName)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("package_name", packageName);
            // The table is UNIQUE on package_name with ON CONFLICT REPLACE, so inserting a name
            // again replaces its row instead of adding a second one.
            database.insertArray(new TableRequest("accessibility_ignore_list_table", contentValues));
        }
    }
}
