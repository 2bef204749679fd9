/*
 * Decides whether to show a memory reminder and builds it. shouldNotify reads available and total
 * memory from the shared ProcessCleaner and computes the share that is not available. It compares
 * that share with the user's threshold and allows at most one reminder per 24 hours. The 24-hour
 * window is keyed by "notification_ram_time", which is stamped whenever a WriterStub event reaches
 * this instance through the event bus registration in the constructor.
 */
package app.notify.reminder;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.widget.RemoteViews;

import app.config.AppConfig;
import app.ads.events.load.WriterStub;
import app.analytics2.ProcessCleaner;
import app.notify.build.NotificationBuilder;
import app.stats.Analytics;
import app.util.AppUtils;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.service.GuardService;

import java.util.ArrayList;
import java.util.List;

public class RamReminderNotification extends ReminderNotification {
    /**
     * The threshold is read from preferences on every call, so a changed setting takes effect at
     * the next check.
     */
    public static int getRamThreshold() {
        return AppConfig.instance.appPrefs.getMemoryNotifyPct();
    }

    public AppConfig appConfig;
    public ProcessCleaner memoryStats;
    public long totalMemory;
    public long usedMemory;
    public int freePercent;

    public List<Integer> percentHistory = new ArrayList<Integer>();

    public RamReminderNotification() {
        // AppConfig.instance must already exist here, as the superclass constructor also requires.
        memoryStats = (appConfig = AppConfig.instance).processCleaner;
        CleanApplication.eventBus.register(this);
    }

    @Override
    public boolean shouldNotify() {
        // Both values are scaled by 1024, so the ratio below does not change. Only the stored
        // field magnitudes differ.
        usedMemory = memoryStats.getAvailMemory() * 1024L;
        totalMemory = memoryStats.getTotalMemory() * 1024L;
        // This is 100 times one minus available/total. For example, 2048 available of 8192 total
        // gives 1 − 0.25 = 0.75, stored as 75. With a threshold of 70, the time check then runs.
        freePercent = (int) ((1.0f - (float) usedMemory / totalMemory) * 100.0f);

        // Every call appends one entry, whatever the outcome.
        percentHistory.add(freePercent);

        if (freePercent > getRamThreshold()) {
            // A value of -1 means no reminder has been recorded. 24 * 60 * 60 * 1000 = 86,400,000
            // ms fits in an int.
            long lastTime = this.prefs.getLong("notification_ram_time", -1);
            if (lastTime == -1 || (System.currentTimeMillis() - lastTime) > 24 * 60 * 60 * 1000) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Notification buildNotification() {
        Context context = CleanApplication.getAppContext();
        Intent mainIntent = GuardService.buildCommandIntent(context, 3, AppUtils.buildTransitBundle(context, "BoostMainActivity",3));
        PendingIntent mainPendingIntent = PendingIntent.getService(context, 20, mainIntent,
                PendingIntent.FLAG_ONE_SHOT);

        Intent deleteIntent = new Intent(ACTION_DELETE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, deleteIntent, 0);

        // The title shows 100 minus the threshold, not the measured value. A threshold of 70 puts
        // "30" in the text.
        String title = context.getString(R.string.notification_ram_white, String.valueOf(100 - getRamThreshold()));
        title = NotificationBuilder.colorizeTitle(context, title);

        NotificationBuilder builder = new NotificationBuilder();
        builder.notification.icon = R.drawable.notification_common_icon_boost;
        builder.notification.tickerText = Html.fromHtml(context.getString(R.string.notification_ram_black, String.valueOf(100 - getRamThreshold()))).toString();
        builder.setIconResource(R.drawable.notification_icon_boost);
        builder.setButtonIcon(R.drawable.notification_boost_btn);
        builder.setTexts(Html.fromHtml(title), Html.fromHtml(context.getString(R.string.notification_ram_black, String.valueOf(100 - getRamThreshold()))), context.getString(R.string.notification_ram_line2));
        RemoteViews contentView = builder.getRemoteViews();
        contentView.setTextViewText(R.id.button_desc,CleanApplication.getAppContext().getString(R.string.notification_boost));
        builder.notification.contentIntent = mainPendingIntent;
        builder.notification.deleteIntent = pendingIntent;
        return builder.build();
    }

    /**
     * This is an event-bus callback on the main thread. Stamping the time here is what starts the
     * 24-hour window checked in shouldNotify.
     */
    public void onEventMainThread(WriterStub event) {
        Analytics.logEvent("notice_mem_pop");
        this.prefs.putLong("notification_ram_time", System.currentTimeMillis());
    }

    @Override
    public int getId() {
        return 11;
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
