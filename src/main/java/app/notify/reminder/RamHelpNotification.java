/*
 * Builds a memory-boost reminder that shows the RAM percentage stored in ramPercent. Its
 * shouldNotify returns true unconditionally. Tapping the notification sends GuardService command 3
 * with a transit bundle naming "BoostMainActivity". Dismissing it broadcasts ACTION_DELETE.
 */
package app.notify.reminder;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.widget.RemoteViews;

import app.notify.build.NotificationBuilder;
import app.util.AppUtils;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.service.GuardService;

public class RamHelpNotification extends ReminderNotification {
    /**
     * The caller must set this before buildNotification, because it is formatted into the title,
     * ticker and body text. Left unset, those strings show 0.
     */
    public int ramPercent;

    @Override
    public Notification buildNotification() {
        Context context = CleanApplication.getAppContext();
        Intent mainIntent = GuardService.buildCommandIntent(context, 3,
                AppUtils.buildTransitBundle(context, "BoostMainActivity",10));
        // FLAG_ONE_SHOT lets the tap intent fire only once.
        PendingIntent mainPendingIntent = PendingIntent.getService(context, 20, mainIntent,
                PendingIntent.FLAG_ONE_SHOT);

        Intent deleteIntent = new Intent(ACTION_DELETE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, deleteIntent, 0);

        String title = context.getString(R.string.notification_ram_help_white, String.valueOf(ramPercent));
        title = NotificationBuilder.colorizeTitle(context, title);

        NotificationBuilder builder = new NotificationBuilder();
        builder.notification.icon = R.drawable.notification_common_icon_speed;
        // Html.fromHtml(...).toString() strips the markup, so the ticker gets plain text built
        // from the same string as the second text line.
        builder.notification.tickerText = Html.fromHtml(context.getString(R.string.notification_ram_help_black, String.valueOf(ramPercent))).toString();
        builder.setIconResource(R.drawable.ic_launcher);
        builder.setButtonIcon(R.drawable.notification_boost_btn);
        builder.setTexts(Html.fromHtml(title), Html.fromHtml(context.getString(R.string.notification_ram_help_black, String.valueOf(ramPercent))),
                context.getString(R.string.notification_ram_help_line2));
        RemoteViews contentView = builder.getRemoteViews();
        // The button label is written straight into the builder's RemoteViews after setTexts, so
        // it shows in the layout that build() produces.
        contentView.setTextViewText(R.id.button_desc,CleanApplication.getAppContext().getString(R.string.notification_boost));
        builder.notification.contentIntent = mainPendingIntent;
        builder.notification.deleteIntent = pendingIntent;
        return builder.build();
    }

    @Override
    public boolean shouldNotify() {
        // There is no condition here, so whether this appears depends only on the code that calls
        // it.
        return true;
    }

    @Override
    public int getId() {
        return 16;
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
