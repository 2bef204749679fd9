/*
 * When run, inserts one intercept rule's package name and intercept flag as a row of the intercept
 * table, through the database the manager holds at that moment.
 */
package app.notification.box.data;

import android.content.ContentValues;

public class InterceptRuleSaveTask implements Runnable {

    public final NotificationBoxManager manager;
    public final NotificationInterceptRule rule;

    public InterceptRuleSaveTask(NotificationBoxManager manager, NotificationInterceptRule rule) {
        this.manager = manager;
        this.rule = rule;
    }

    @Override
    public void run() {
        NotificationDatabaseHolder database = manager.database;
        ContentValues values = rule.toContentValues();
        database.database.insertRow("notification_box_intercept_table", values);
    }
}
