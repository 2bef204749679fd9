/*
 * Posts reminder notifications through the system NotificationManager and holds the pendingItems
 * queue that NotificationCenter fills and drains. After posting, ids 11, 12 and 13 each also post
 * their own stub event on the application bus.
 */
package clean.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import app.ads.events.load.ReaderStub;
import app.ads.events.load.SessionStub;
import app.ads.events.load.WriterStub;
import app.notify.reminder.ReminderNotification;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.ArrayList;
import java.util.List;

public class NotificationHelper {

    public List<ReminderNotification> pendingItems = new ArrayList<ReminderNotification>();

    /**
     * 上下文
     */
    public Context context;
    /**
     * 此app的NotificationManager
     */
    public NotificationManager manager;

    public final void showNotification(ReminderNotification item) {
        int id = item.getId();
        Notification notification = item.buildNotification();
        // Posting again with the same id replaces the earlier notification instead of adding a
        // second one.
        manager.notify(id, notification);
        // Any other id posts no bus event.
        if (id == 11) {
            CleanApplication.eventBus.post(new WriterStub());
        } else if (id == 12) {
            CleanApplication.eventBus.post(new SessionStub());
        } else if (id == 13) {
            CleanApplication.eventBus.post(new ReaderStub());
        }
    }

    public NotificationHelper(Context context) {
        this.context = context;
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
