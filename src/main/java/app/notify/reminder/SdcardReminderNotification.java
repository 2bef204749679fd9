/*
 * Builds a storage reminder based on how full external storage is. The constructor measures
 * available and total bytes once, computes the used percentage, and registers on the event bus.
 * shouldNotify compares that snapshot with the storage threshold and allows one reminder per two
 * days, keyed by "notification_sdcard_time". That key is stamped when a SessionStub event arrives.
 * Tapping sends GuardService command 3 naming "CleanMainActivity".
 */
package app.notify.reminder;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.text.Html;

import app.config.AppConfig;
import app.ads.events.load.SessionStub;
import app.notify.build.NotificationBuilder;
import app.stats.Analytics;
import app.storage2.StorageUtil;
import app.storage2.flags.FeatureFlags;
import app.util.AppUtils;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.service.GuardService;

import java.io.File;

public class SdcardReminderNotification extends ReminderNotification {
    public static int getSdcardThreshold() {
        return AppConfig.instance.appPrefs.getStorageNotifyPct();
    }

    /**
     * Both fields start at 1, so when storage is not mounted the ratio is 1/1 and the used
     * percentage is 0, with no division by zero.
     */
    public long totalBytes = 1;
    public long availableBytes = 1;

    public int usedPercent;

    public SdcardReminderNotification() {
        boolean isMounted = StorageUtil.isExternalStorageMounted();
        if (isMounted) {
            File baseFile = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(baseFile.getPath());
            long bytesAvailable;
            // The flag selects the long getters. The int path casts block size to long before
            // multiplying, because 4096 × 10,000,000 blocks = 40,960,000,000 would overflow an
            // int.
            if (FeatureFlags.useLongBlockApi) {
                bytesAvailable = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
            } else {
                bytesAvailable = (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
            }
            availableBytes = bytesAvailable;
        }

        // Mount state is checked again here. If it changes between the two checks, only one of the
        // two fields is updated.
        if (StorageUtil.isExternalStorageMounted()) {
            File file = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(file.getPath());
            long bytesTotal;
            if (FeatureFlags.useLongBlockApi) {
                bytesTotal = statFs.getBlockSizeLong() * statFs.getBlockCountLong();
            } else {
                bytesTotal = (long) statFs.getBlockSize() * statFs.getBlockCount();
            }
            totalBytes = bytesTotal;
        }
        // For example, 8 GB available of 32 GB gives 1 − 0.25 = 0.75, stored as 75.
        usedPercent = (int) ((1.0f - (float) availableBytes / totalBytes) * 100.0f);

        CleanApplication.eventBus.register(this);
    }

    @Override
    public boolean shouldNotify() {
        // usedPercent was fixed at construction, so repeated calls on one instance compare the
        // same snapshot against the current threshold.
        if (usedPercent > getSdcardThreshold()) {
            long lasttime = this.prefs.getLong("notification_sdcard_time", 0);
            // A stored 0 means no reminder has been recorded. The long literals keep the
            // 172,800,000 ms window in long arithmetic.
            if (lasttime == 0 || (System.currentTimeMillis() - lasttime) > (2L * 24L * 60 * 60 * 1000)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Notification buildNotification() {
        Context context = CleanApplication.getAppContext();
        Intent mainIntent = GuardService.buildCommandIntent(CleanApplication.getAppContext(), 3
                , AppUtils.buildTransitBundle(CleanApplication.getAppContext(), "CleanMainActivity",3));
        // Request code 21 is distinct from the 20 used by the RAM reminders.
        PendingIntent mainPendingIntent = PendingIntent.getService(CleanApplication.getAppContext(), 21, mainIntent, PendingIntent.FLAG_ONE_SHOT);
        // As in the RAM reminder, the text shows 100 minus the threshold, not the measured
        // percentage.
        String title = context.getString(R.string.notification_sdcard2_white, String.valueOf(100 - getSdcardThreshold()));
        title = NotificationBuilder.colorizeTitle(context, title);

        NotificationBuilder builder = new NotificationBuilder();
        builder.notification.icon = R.drawable.notification_common_icon_storage;
        builder.notification.tickerText = Html.fromHtml(context.getString(R.string.notification_sdcard2_black, String.valueOf(100 - getSdcardThreshold()))).toString();
        builder.setIconResource(R.drawable.notification_icon_storage);
        builder.setTexts(Html.fromHtml(title), Html.fromHtml(context.getString(R.string.notification_sdcard2_black, String.valueOf(100 - getSdcardThreshold()))),
                context.getString(R.string.notification_sdcard2_line2));
        builder.setButtonIcon(R.drawable.notification_clean_btn);
        // Only a content intent is set here. No delete intent is attached.
        builder.notification.contentIntent = mainPendingIntent;
        return builder.build();
    }

    /**
     * This event is what starts the two-day window checked in shouldNotify.
     */
    public void onEventMainThread(SessionStub event) {
        Analytics.logEvent("notice_spa_pop");
        this.prefs.putLong("notification_sdcard_time", System.currentTimeMillis());
    }

    @Override
    public int getId() {
        return 12;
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
