/*
 * Writes a list of intercept rules to the intercept table when run, building one insert request
 * per rule and passing them all to the database in one insertList call.
 */
package app.notification.box.data;

import android.content.ContentValues;

import app.database.TableRequest;

import java.util.ArrayList;
import java.util.List;

public class InterceptRuleBatchSaveTask implements Runnable {

    public final NotificationBoxManager manager;
    public final List<NotificationInterceptRule> rules;

    public InterceptRuleBatchSaveTask(NotificationBoxManager manager, List<NotificationInterceptRule> rules) {
        this.manager = manager;
        this.rules = rules;
    }

    @Override
    public void run() {
        NotificationDatabaseHolder database = manager.database;
        List<TableRequest> requests = new ArrayList<>();
        for (NotificationInterceptRule rule : rules) {
            ContentValues values = rule.toContentValues();
            requests.add(new TableRequest("notification_box_intercept_table", values));
        }
        // An empty rule list still reaches insertList, just with no requests.
        database.database.insertList(requests);
    }
}
