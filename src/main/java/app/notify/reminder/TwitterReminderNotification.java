/*
 * Builds the Twitter cleanup reminder that TwitterNotifyManager creates after a scan finds enough
 * data, with the formatted size passed in. shouldNotify returns true unconditionally, because the
 * manager does its own gating. The delete intent carries the action that the manager's
 * AlarmReceiver handles to count dismissals.
 */
package app.notify.reminder;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import app.notify.build.NotificationBuilder;
import app.notify.reminder.twitter.TwitterNotifyManager;
import app.util.AppUtils;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.service.GuardService;

public class TwitterReminderNotification extends ReminderNotification {
    public final TwitterNotifyManager.AlarmReceiver alarmReceiver;
    public TwitterNotifyManager manager;
    public String sizeText;

    /**
     * The receiver is taken from the manager, so the manager's constructor must have run first.
     * Context and prefs come from the superclass constructor.
     */
    public TwitterReminderNotification(TwitterNotifyManager manager, String sizeText) {
        this.manager = manager;
        this.alarmReceiver = manager.receiver;
        this.sizeText = sizeText;
    }

    @Override
    public Notification buildNotification() {
        String contentMessage = this.context.getString(R.string.twitter_deep_clean_notification_text_line_one);
        String size = sizeText;
        String line = this.context.getString(R.string.twitter_deep_clean_notification_text_line_two, size);
        // This fetches the icon of the installed Twitter package. When it is null, the launcher
        // icon is used instead.
        Drawable icon = app.storage2.AppUtils.getAppIcon(CleanApplication.getAppContext(), "com.twitter.android");
        Intent intent = GuardService.buildCommandIntent(this.context, 3
                , AppUtils.buildTransitBundle(this.context, "TwitterDeepCleanActivity",0));
        // Request code 102 with FLAG_ONE_SHOT gives this tap intent its own identity, separate
        // from the storage and RAM reminders.
        PendingIntent contentIntent = PendingIntent.getService(this.context, 102, intent, PendingIntent.FLAG_ONE_SHOT);
        // This broadcast reaches AlarmReceiver only if the manager has registered it, which
        // happens in its ProfileStub handler.
        Intent delete = new Intent(alarmReceiver.ACTION_NOTIFICATION_DELETE);
        PendingIntent deletePending = PendingIntent.getBroadcast(this.context, 1, delete, PendingIntent.FLAG_ONE_SHOT);
        NotificationBuilder builder = new NotificationBuilder();
        builder.notification.icon = R.drawable.notification_common_icon_speed;
        builder.notification.tickerText =line;
        if (icon != null) {
            builder.setLargeIcon(icon);
        } else {
            builder.setIconResource(R.drawable.ic_launcher);
        }
        // The first line is used as both the title and the primary text. The size line goes
        // second.
        builder.setTexts(contentMessage, contentMessage, line);
        builder.setButtonIcon(-1);
        builder.notification.contentIntent = contentIntent;
        builder.notification.deleteIntent = deletePending;
        return builder.build();
    }

    @Override
    public boolean shouldNotify() {
        return true;
    }

    @Override
    public int getId() {
        return 28;
    }

    @Override
    public boolean isEnabledByDefault() {
        return true;
    }

    @Override
    public boolean isAllowedInBackground() {
        return true;
    }
}
