/*
 * Schedules and shows the Twitter cleanup reminder. On a ProfileStub event, once privacy is
 * agreed, it registers the inner receiver for two actions and sets a repeating RTC alarm every
 * three days, starting at the next due time. When the alarm fires, it either shows the reminder,
 * if the Twitter scan is done, or starts a scan. Scan completion arrives as a SocialAppSource
 * event that leads to the same show path. Showing requires the promote setting, three days since
 * the last show, and a scanned size over 314,572,800. A second dismissal turns the promote setting
 * off.
 */
package app.notify.reminder.twitter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.clean.scan.CleanManager;
import cleanup.scan.events.SocialAppSource;
import app.startup.util.AutoStartUtil;
import app.config.AppConfig;
import app.ads.events.load.ProfileStub;
import app.analytics2.AppPrefs;
import app.analytics2.PreferenceCache;
import clean.notify.NotificationCenter;
import app.notify.reminder.TwitterReminderNotification;
import app.stats.Analytics;
import app.storage2.StorageUtil;
import app.storage2.log.Logger;
import app.stats.event.StatEvent;

import com.pelmezo.cleanmst.CleanApplication;

public class TwitterNotifyManager {
    private static final String TAG = "TwitterGuideBillManager";
    private static final String KEY_TWITTER_NOTIFICATION_MILLIS = "key_twitter_notification_millis";
    private static final String KEY_TWITTER_NOTIFICATION_DELETE_COUNT = "key_twitter_notification_delete_count";
    /**
     * 259,200,000 ms = 3 × 86,400,000, which is three days.
     */
    private static final long CONDITION_NOTIFY_INTERVEL = 259200000L;

    public static TwitterNotifyManager instance;
    public AlarmManager alarmManager;
    public Context context;

    public final PreferenceCache prefs;
    public final NotificationCenter promoter;

    public AlarmReceiver receiver;

    public final AppPrefs guideSettings;

    public class AlarmReceiver extends BroadcastReceiver {
        public static final String ACTION_ALARM = "intent_action_alarm";
        public static final String ACTION_NOTIFICATION_DELETE = "intent_action_notification_delete";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (ACTION_ALARM.equals(action)) {
                Logger.log(TAG, "AlarmReceiver onReceive");
                if (SocialAppSource.TWITTER.done) {
                    showBillNotification();
                } else {
                    Logger.log(TAG, "start to scan twitter..");
                    // The result comes back through onEventMainThread(SocialAppSource), which
                    // calls showBillNotification.
                    CleanManager.getInstance(TwitterNotifyManager.this.context).startScan();
                }
            } else if (ACTION_NOTIFICATION_DELETE.equals(action)) {
                // The first dismissal raises the count from 0 to 1. Any later dismissal leaves the
                // count at 1 and disables the promote setting.
                int delete_count = prefs.getInt(KEY_TWITTER_NOTIFICATION_DELETE_COUNT, 0);
                if (delete_count < 1) {
                    TwitterNotifyManager.this.prefs.putInt(KEY_TWITTER_NOTIFICATION_DELETE_COUNT, delete_count + 1);
                } else {
                    AppPrefs settings = guideSettings;
                    // Boolean.valueOf(String) is true only for "true", ignoring case. A missing
                    // key gives null and so false, so the write happens only while the setting is
                    // enabled.
                    if (Boolean.valueOf(settings.config.settings.get("key_twitter_deep_clean_promote"))) {
                        // The in-memory map and persistent storage are both updated, so this
                        // process and later ones agree.
                        settings.config.settings.put("key_twitter_deep_clean_promote", String.valueOf(false));
                        settings.storage.saveSetting("key_twitter_deep_clean_promote", String.valueOf(false));
                    }
                }
                Logger.log(TAG, "twitter delete.. " + prefs.getInt(KEY_TWITTER_NOTIFICATION_DELETE_COUNT, 0));
            }
        }
    }

    /**
     * Event-bus registration here is what lets the ProfileStub and SocialAppSource handlers
     * receive events.
     */
    public TwitterNotifyManager(Context ctx) {
        this.context = ctx;
        alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        this.prefs = AppConfig.instance.prefCache;
        this.promoter = NotificationCenter.instance;
        this.receiver = new AlarmReceiver();
        CleanApplication.eventBus.register(this);
        guideSettings = AppConfig.instance.appPrefs;
    }

    public void onEventMainThread(ProfileStub event) {
        if (AutoStartUtil.isPrivacyAgreed()) {
            // gap = last show + 3 days − now. With no show recorded, last is 0 and gap is far
            // negative, so the alarm starts immediately.
            long gap = (getLastNotifyMillis() + CONDITION_NOTIFY_INTERVEL) - System.currentTimeMillis();
            Logger.log(TAG, "nextNotifyMillis: " + gap);

            // The same action, request code 0 and flags produce the same PendingIntent each time,
            // so the cancel below removes any earlier schedule before a new one is set.
            PendingIntent pending = PendingIntent.getBroadcast(context, 0, new Intent(receiver.ACTION_ALARM), 0);
            // Registration is dynamic, so the receiver handles the alarm and delete broadcasts
            // only after this handler has run with privacy agreed.
            context.registerReceiver(receiver, new IntentFilter(receiver.ACTION_ALARM));
            context.registerReceiver(receiver, new IntentFilter(receiver.ACTION_NOTIFICATION_DELETE));
            alarmManager.cancel(pending);
            // An overdue reminder starts now. Otherwise it starts at now + gap, which equals last
            // show + 3 days. RTC alarms do not wake a sleeping device.
            alarmManager.setRepeating(AlarmManager.RTC, gap < 0 ? System.currentTimeMillis() : System.currentTimeMillis() + gap, CONDITION_NOTIFY_INTERVEL, pending);
        }
    }

    public final long getLastNotifyMillis() {
        // 0 is the default when no reminder has been recorded.
        long millis = prefs.getLong(KEY_TWITTER_NOTIFICATION_MILLIS, 0);

        Logger.log(TAG, "last notify millis :" + millis);
        return millis;
    }

    public void onEventMainThread(SocialAppSource source) {
        // Events for other social app sources are ignored.
        if (source == SocialAppSource.TWITTER) {
            showBillNotification();
        }
    }

    public final void showBillNotification() {
        Boolean enableNotify = Boolean.valueOf(guideSettings.config.settings.get("key_twitter_deep_clean_promote"));
        if (enableNotify.booleanValue()) {
            long gap = (getLastNotifyMillis() + CONDITION_NOTIFY_INTERVEL) - System.currentTimeMillis();
            // gap ≤ 0 means at least three days have passed. If the last show was two days ago,
            // gap is about one day and nothing happens.
            if (gap <= 0) {
                Logger.log(TAG, "twitter scan finish..");
                long size = CleanManager.getInstance(context).getSystemState().totalSize;
                // 314,572,800 = 300 × 1024 × 1024, so only a size above that figure continues.
                boolean isOverSize = size > 314572800l;
                if (isOverSize) {
                    String sizeText = StorageUtil.formatSizeDecimal(size).toText();
                    TwitterReminderNotification twitterPromoNoti = new TwitterReminderNotification(this, sizeText);
                    promoter.handleNotification(twitterPromoNoti);
                    // Stamping the time restarts the three-day window used both here and when the
                    // alarm is scheduled.
                    prefs.putLong(KEY_TWITTER_NOTIFICATION_MILLIS, System.currentTimeMillis());
                    Logger.log(TAG, "twitter bill popped");
                    StatEvent ev = new StatEvent();
                    ev.eventName= "f000_twi_push_show";
                    Analytics.report(ev);
                } else {
                    // No time is stamped in this case, so the next alarm or scan result checks
                    // again.
                    Logger.log(TAG, "not overSize, current size: " + size);
                }
            }
        }
    }
}
