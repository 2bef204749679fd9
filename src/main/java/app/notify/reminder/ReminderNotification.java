/*
 * Base type for reminders. Each subclass decides whether it should show, builds its Notification,
 * and supplies an id plus default and background flags. The constructor takes the shared
 * preference cache and the application context, so AppConfig.instance must be initialised before
 * any reminder is created.
 */
package app.notify.reminder;

import android.app.Notification;
import android.content.Context;

import app.config.AppConfig;
import app.analytics2.PreferenceCache;

import com.pelmezo.cleanmst.CleanApplication;

public abstract class ReminderNotification implements Comparable {
    protected static final String ACTION_DELETE = "com.pelmezo.cleanmst.notification.DELETE";

    public PreferenceCache prefs;
    public Context context;

    public ReminderNotification() {
        this.prefs = AppConfig.instance.prefCache;
        this.context = CleanApplication.getAppContext();
    }

    public abstract boolean shouldNotify();

    public abstract Notification buildNotification();

    public abstract int getId();

    @Override
    public int compareTo(Object another) {
        // only other reminders are comparable; all of them rank equally
        ReminderNotification other = (ReminderNotification) another;
        // Returning 0 for every pair means a stable sort such as Collections.sort keeps reminders
        // in their insertion order.
        return 0;
    }

    public abstract boolean isEnabledByDefault();

    public abstract boolean isAllowedInBackground();
}
