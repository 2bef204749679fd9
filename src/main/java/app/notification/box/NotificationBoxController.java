/*
 * Holds what the notification box needs: the application context, the shared
 * NotificationBoxManager with its repository, the NotificationCenter instance and a
 * BoxNotification. cancelNotification removes the box's posted notification through that center's
 * notifier manager.
 */
package app.notification.box;

import android.content.Context;

import app.notification.box.data.NotificationBoxEntry;
import clean.notify.NotificationCenter;
import app.notify.reminder.BoxNotification;

import java.util.List;

public class NotificationBoxController
{
    public Context context;
    public final app.notification.box.data.NotificationBoxManager repository;
    public List<NotificationBoxEntry> items;
    public NotificationBoxManager manager;
    public final NotificationCenter router;
    public BoxNotification _lock;

    public NotificationBoxController(Context context) {
        this._lock = new BoxNotification();
        // The application context is both stored and passed to getInstance, so only that context
        // reaches the singleton from here.
        this.manager = NotificationBoxManager.getInstance(this.context = context.getApplicationContext());
        this.repository = manager.repository;
        this.router = NotificationCenter.instance;
    }

    public void cancelNotification() {
        // 26 为通知盒子通知的 id
        this.router.notifier.manager.cancel(26);
    }
}
