/*
 * When run, deletes the saved rows of the given notification entries from the notification table
 * in one deleteBatch call. It only touches the database; the in-memory store is left as it is.
 */
package app.notification.box.data;

import app.database.SelectionTableRequest;

import java.util.ArrayList;
import java.util.List;

public class NotificationBoxDeleteTask implements Runnable {

    public final NotificationBoxManager manager;
    public final List<NotificationBoxEntry> items;

    public NotificationBoxDeleteTask(NotificationBoxManager manager, List<NotificationBoxEntry> items) {
        this.manager = manager;
        this.items = items;
    }

    @Override
    public void run() {
        NotificationDatabaseHolder database = manager.database;
        List<SelectionTableRequest> requests = new ArrayList<>();
        for (NotificationBoxEntry item : items) {
            // Rows are matched on both id and tag, with the id turned into text because selection
            // arguments are strings; an entry whose tag was saved as custom_null matches only rows
            // carrying that same tag.
            requests.add(new SelectionTableRequest("notification_box_table", "notification_id=? AND notification_tag=?",
                    new String[]{String.valueOf(item.id), item.tag}));
        }
        database.database.deleteBatch(requests);
    }
}
