/*
 * Builds the boot-up notification from a BootUpData and reports a "start_notice_show" event when
 * it is created. buildNotification chooses time or memory text by type, fills up to five icon
 * slots and sends a tap to a GuardService command. It also sets an alarm two hours ahead that
 * broadcasts the auto-dismiss action, which BootPopUpPresenter.AutoDismissReceiver handles. The id
 * 22 here must match the id that receiver cancels.
 */
package app.boost.bootup;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import app.notify.reminder.ReminderNotification;
import app.stats.Analytics;
import app.storage2.DensityUtils;
import app.storage2.log.Logger;
import app.stats.event.StatEvent;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.service.GuardService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BootUpNotificationPresenter extends ReminderNotification {
    public BootUpData bootInfo;
    public Context context2 = CleanApplication.getAppContext();

    public BootUpNotificationPresenter(BootUpData data) {
        this.bootInfo = data;
        // creates the presenter on first use, which starts the auto-start scan
        BootPopUpPresenter.getInstance();
        int type = this.bootInfo.type;
        StatEvent event = new StatEvent();
        event.name = "start_notice_show";
        event.value = String.valueOf(type);
        Analytics.report(event);
        Logger.debug("BootPopUpPresenter", "tongji show: " + event.toString());
    }

    @Override
    public Notification buildNotification() {
        int type = this.bootInfo.type;
        Context context = this.context2;
        Bundle bundle = new Bundle();
        bundle.putInt("entrance", 1);
        bundle.putInt("type", type);
        Intent intent = GuardService.buildCommandIntent(context, 7, bundle);
        // FLAG_ONE_SHOT lets this tap PendingIntent fire only once.
        PendingIntent mPendingIntent = PendingIntent.getService(this.context2, 1, intent, PendingIntent.FLAG_ONE_SHOT);
        RemoteViews mNotificationView = new RemoteViews(this.context2.getPackageName(), R.layout.notification_boot_up);
        String title;
        String desc;
        int count = this.bootInfo.count;
        // Type 1 shows the count as seconds, so count 12 gives "12s", and sets the button text.
        // Any other type, such as the 2 used by BootPopUpAppsCallback, shows the bare count and
        // hides the button arrow.
        if (type == 1) {
            title = this.context2.getString(R.string.boot_up_time_title);
            desc = count + "s";
            mNotificationView.setTextViewText(R.id.boot_up_notification_btn_str, this.bootInfo.buttonText);
        } else {
            title = this.context2.getString(R.string.boot_up_memory_title);
            desc = String.valueOf(count);
            mNotificationView.setViewVisibility(R.id.boot_up_notification_btn_arrow, View.GONE);
        }
        mNotificationView.setTextViewText(R.id.boot_up_notification_title, title);
        mNotificationView.setTextViewText(R.id.boot_up_notification_desc, desc);
        // A null icon list is swapped for an empty one so that the size check below cannot throw.
        if (bootInfo.icons == null) {
            bootInfo.icons = new ArrayList<Drawable>();
        }
        List<Drawable> icons = this.bootInfo.icons;
        if (icons.size() > 0) {
            for (int i = 0; i < icons.size(); i++) {
                int iconId;
                // Only indices 0 to 4 map to icon views; the default branch skips any further
                // icons.
                switch (i) {
                    case 0:
                        iconId = R.id.boot_up_notification_icon1;
                        break;
                    case 1:
                        iconId = R.id.boot_up_notification_icon2;
                        break;
                    case 2:
                        iconId = R.id.boot_up_notification_icon3;
                        break;
                    case 3:
                        iconId = R.id.boot_up_notification_icon4;
                        break;
                    case 4:
                        iconId = R.id.boot_up_notification_icon5;
                        break;
                    default:
                        continue;
                }
                // RemoteViews is given a bitmap here, so each drawable is converted before it is
                // set.
                mNotificationView.setImageViewBitmap(iconId, DensityUtils.drawableToBitmap(icons.get(i)));
            }
        }

        Notification notification = new Notification();
        notification.icon = R.drawable.notification_common_icon_speed;
        notification.tickerText = CleanApplication.getAppContext().getString(R.string.boot_up_notify_msg); // 状态栏显示的提示
        notification.contentIntent = mPendingIntent;
        notification.contentView = mNotificationView;
        // FLAG_AUTO_CANCEL removes the notification once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        AlarmManager am = (AlarmManager) context2.getSystemService(Context.ALARM_SERVICE);
        Intent intentAlarm = new Intent("com.pelmezo.cleanmst.notification.BOOT_UP_AUTO_DISMISS");
        PendingIntent pending = PendingIntent.getBroadcast(context2, 0, intentAlarm, 0);
        Calendar calendar = Calendar.getInstance();
        // The alarm is set for two hours after build time. It uses RTC, which does not wake the
        // device, and its broadcast is handled only while AutoDismissReceiver is registered.
        calendar.add(Calendar.HOUR, 2);
        am.set(AlarmManager.RTC, calendar.getTimeInMillis(), pending);
        return notification;
    }

    @Override
    public boolean shouldNotify() {
        return true;
    }

    @Override
    public int getId() {
        return 22;
    }

    @Override
    public boolean isEnabledByDefault() {
        return false;
    }

    @Override
    public boolean isAllowedInBackground() {
        return false;
    }
}
