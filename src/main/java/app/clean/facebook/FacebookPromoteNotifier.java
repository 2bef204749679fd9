/*
 * Decides when to post a Facebook deep clean prompt notification, and handles taps on that prompt
 * and on the related notice. If the app config is already loaded, it listens for scan results at
 * once; if not, it waits for the first ViewModelStub event. Each finished Facebook scan result
 * must pass a cap of four prompts, an installed Facebook package, at least 300 MB of junk and two
 * 48-hour waits, and the notification limit manager must then allow it. buildNotification makes
 * both the prompt (id 25) and the notice (id 26). onNotificationClicked updates the preference
 * counters and then opens FacebookDeepCleanActivity.
 */
package app.clean.facebook;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;

import app.ads.events.load.ViewModelStub;
import app.analytics2.PreferenceCache;
import app.cache.scan.AppCacheManager;
import app.clean.scan.CleanManager;
import app.config.AppConfig;
import app.event.bus.MainThreadEventListener;
import app.notification.limit.NotificationLimitManager;
import app.notification.limit.NotificationLimitReceiver;
import app.notify.build.NotificationBuilder;
import app.startup.util.AutoStartUtil;
import app.storage2.AppUtils;
import app.storage2.log.Logger;
import app.media.MediaMonitorManager;
import clean.deepscan.DeepCleanAutoScanListener;
import clean.notify.NotificationCenter;
import cleanup.scan.events.SocialAppSource;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.service.GuardService;
import com.pelmezo.cleanmst.functions.filecategory.deepclean.facebook.FacebookDeepCleanActivity;

import de.greenrobot.event.EventBus;

// Notification ids: 25 is the deep clean prompt, 26 the deep clean notice
public class FacebookPromoteNotifier {
    public static FacebookPromoteNotifier instance;
    /**
     * Holds the application context, so the long-lived listeners keep no Activity alive.
     */
    public Context context;

    public AppCacheManager appInfo;
    public PreferenceCache prefs;
    /**
     * The guide panel of NotificationCenter; it decides whether an entrance may be shown and is
     * told about each one shown.
     */
    public NotificationLimitManager notificationSettings;

    public FacebookPromoteNotifier(Context context) {
        this.context = context.getApplicationContext();
        appInfo = AppCacheManager.instance;
        notificationSettings = NotificationCenter.instance.guidePanel;
        prefs = AppConfig.instance.preferenceCache;
        // Java runs the field initializers of both listeners before this constructor body, so
        // neither listener is null when it is registered here.
        if (AppConfig.instance.loaded) {
            CleanApplication.eventBus.register(facebookEventListener);
        } else {
            CleanApplication.eventBus.register(cleanFinishedListener);
        }
    }

    public MainThreadEventListener<ViewModelStub> cleanFinishedListener = new MainThreadEventListener<ViewModelStub>() {
        @Override
        public void onEventMainThread(ViewModelStub event) {
            // Runs once: on the first ViewModelStub event this listener swaps itself for
            // facebookEventListener, so only one of the two is ever registered at a time.
            EventBus bus = CleanApplication.eventBus;
            bus.unregister(cleanFinishedListener);
            bus.register(facebookEventListener);
        }
    };

    /**
     * Only ids 25 and 26 lead to FacebookDeepCleanActivity; any other id returns before anything
     * else is written.
     */
    public void onNotificationClicked(int id) {
        MediaMonitorManager.getInstance().report("2");

        if (id == 25) {
            // Tapping the prompt resets its show count, so facebookEventListener may post it up to
            // four more times.
            this.prefs.putInt("key_facebook_deep_clean_notification_show_counts", 0);
        } else if (id == 26) {
            int times = this.prefs.getInt("key_facebook_deep_clean_notification_notice_show_counts", 0);
            // The notice counter works in three bands. For 0 to 2 it resets to 0 and reschedules
            // the auto scan, creating the listener first if needed. For 3 to 100 it only
            // increments, so 3 becomes 4. Above 100 it is left unchanged.
            if (times <= 2) {
                this.prefs.putInt("key_facebook_deep_clean_notification_notice_show_counts", 0);
                if (DeepCleanAutoScanListener.instance == null) {
                    DeepCleanAutoScanListener.instance = new DeepCleanAutoScanListener(context);
                }
                DeepCleanAutoScanListener.instance.reschedule();
            } else if (times <= 100) {
                this.prefs.putInt("key_facebook_deep_clean_notification_notice_show_counts", times + 1);
            }
        } else {
            return;
        }

        Intent intent = FacebookDeepCleanActivity.createIntent(context);
        context.startActivity(intent);
    }

    /**
     * The first call with no stored entry time saves the current time, so the result stays false
     * for the next 172800000 ms (2 × 24 × 3600 × 1000, i.e. 48 hours). For example, with the first
     * entry at T and the last show at T+1h, a check at T+50h sees 50h and 49h, so it returns true.
     */
    public static boolean isPromoteTimeReached(FacebookPromoteNotifier self) {
        long firstEnterFacebook = self.prefs.getLong("key_enter_deep_clean_facebook_time", 0);
        if (firstEnterFacebook == 0) {
            firstEnterFacebook = System.currentTimeMillis();
            self.prefs.putLong("key_enter_deep_clean_facebook_time", firstEnterFacebook);
        }

        long firstEnterFacebookInterval = System.currentTimeMillis() - firstEnterFacebook;
        boolean firstEnterFacebookTooEarly = firstEnterFacebookInterval < 172800000;

        // A last show time of 0 (never shown) gives a very large interval, so this check passes.
        long lastPromoteTime = self.prefs.getLong("key_facebook_deep_clean_notification_last_show_time", 0);
        long lastPromoteInterval = System.currentTimeMillis() - lastPromoteTime;
        boolean lastPromoteTooEarly = lastPromoteInterval < 172800000;
        return !firstEnterFacebookTooEarly && !lastPromoteTooEarly;
    }

    public MainThreadEventListener<SocialAppSource> facebookEventListener = new MainThreadEventListener<SocialAppSource>() {
        @Override
        public void onEventMainThread(SocialAppSource result) {
            // Ignores every other source, and also Facebook results whose scan is not done.
            if (result != SocialAppSource.FACEBOOK || !result.done) {
                return;
            }

            // Counts 0 to 3 may continue. After the fourth prompt the count is 4, and prompts stop
            // until a tap on the prompt resets the count.
            boolean showCountsLimited = prefs.getInt("key_facebook_deep_clean_notification_show_counts", 0) < 4;
            if (!showCountsLimited) {
                return;
            }

            // The checks short-circuit, so isPromoteTimeReached, and its first write of the entry
            // time, runs only when Facebook is installed and the junk reaches the threshold.
            if (!hasFacebookInstalled() || !hasEnoughSpace() || !isPromoteTimeReached(FacebookPromoteNotifier.this)) {
                return;
            }

            long lastPromoteTime = prefs.getLong("key_facebook_deep_clean_notification_last_show_time", 0);
            long lastPromoteInterval = System.currentTimeMillis() - lastPromoteTime;
            boolean lastPromoteTooEarly = lastPromoteInterval < 172800000;
            if (lastPromoteTooEarly) {
                Logger.d("FacebookPromoteListener", "距离引导的时间少于48小时不弹出");
                return;
            }

            Logger.d("FacebookPromoteListener", "符合Facebook通知栏的深度清理的引导条件");
            // The pair (2, 3) also appears in onEntranceShown and in the prompt's delete intent.
            if (notificationSettings.canShowEntrance(2, 3)) {
                Logger.d("FacebookPromoteListener", "符合通知栏管理要求，可以弹出");

                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = buildNotification(FacebookPromoteNotifier.this, 25);
                // The system removes the notification once it is tapped.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                nm.notify(25, notification);

                // The time and count are written only after notify, so a refusal by the limit
                // manager uses up none of the four prompts.
                prefs.putLong("key_facebook_deep_clean_notification_last_show_time", System.currentTimeMillis());
                prefs.putInt("key_facebook_deep_clean_notification_show_counts", prefs.getInt("key_facebook_deep_clean_notification_show_counts", 0) + 1);
                notificationSettings.onEntranceShown(2, 3);
            }
        }
    };

    public static Notification buildNotification(FacebookPromoteNotifier self, int id) {
        // Click action
        final Bundle args = new Bundle();
        args.putInt("extra_key_which_click", id);
        final Intent commandIntent = GuardService.buildCommandIntent(self.context, 8, args);
        // Using the notification id as the request code keeps the PendingIntents for 25 and 26
        // apart. FLAG_UPDATE_CURRENT replaces the extras of an existing intent with the same id.
        final PendingIntent notificationPendingIntent = PendingIntent.getService(self.context, id, commandIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationBuilder notificationBuilder = new NotificationBuilder();
        notificationBuilder.notification.icon = R.drawable.notification_common_icon_speed;
        // The ticker uses the black title with its HTML tags removed by toString.
        notificationBuilder.notification.tickerText = Html.fromHtml(self.context.getString(R.string.notification_facebook_deep_clean_title_black)).toString();
        notificationBuilder.setButtonIcon(R.drawable.notification_clean_btn);
        notificationBuilder.notification.contentIntent = notificationPendingIntent;
        if (id == 25) {
            notificationBuilder.setIconResource(R.drawable.ic_launcher);
            String titleWhite = self.context.getString(R.string.notification_facebook_deep_clean_title_white);
            Spanned titleBlack = Html.fromHtml(self.context.getString(R.string.notification_facebook_deep_clean_title_black));
            Spanned titleColorized = Html.fromHtml(NotificationBuilder.colorizeTitle(self.context, titleWhite));
            notificationBuilder.setTexts(titleColorized, titleBlack, self.context.getString(R.string.notification_clean_scan_message));

            // Fires only when the user dismisses the prompt, and reports the pair (2, 3) to
            // NotificationLimitReceiver. FLAG_ONE_SHOT lets the intent be sent only once.
            PendingIntent deletePendingIntent = PendingIntent.getBroadcast(self.context, 25, NotificationLimitReceiver.createDeleteIntent(2, 3), PendingIntent.FLAG_ONE_SHOT);
            notificationBuilder.notification.deleteIntent = deletePendingIntent;
        } else if (id == 26) {
            // The total junk size is formatted once and then put into both notice titles.
            String junkSize = AutoStartUtil.formatSize(CleanManager.getInstance(self.context).getJunkState().totalSize, "####");

            // The large icon comes from the first package found, checking katana, then lite, then
            // orca.
            String pkg = "";
            if (AppCacheManager.instance.entries.containsKey("com.facebook.katana")) {
                pkg = "com.facebook.katana";
            } else if (AppCacheManager.instance.entries.containsKey("com.facebook.lite")) {
                pkg = "com.facebook.lite";
            } else if (AppCacheManager.instance.entries.containsKey("com.facebook.orca")) {
                pkg = "com.facebook.orca";
            }
            Drawable icon = AppUtils.getAppIcon(CleanApplication.getAppContext(), pkg);
            notificationBuilder.setLargeIcon(icon);

            String titleWhite = self.context.getString(R.string.notification_facebook_deep_clean_title_notice_white, junkSize);
            Spanned titleBlack = Html.fromHtml(self.context.getString(R.string.notification_facebook_deep_clean_title_notice_black, junkSize));
            Spanned titleColorized = Html.fromHtml(NotificationBuilder.colorizeTitle(self.context, titleWhite));
            notificationBuilder.setTexts(titleColorized, titleBlack, self.context.getString(R.string.notification_facebook_deep_clean_title_notice_below));

            // The notice reports the pair (1, 3) on dismissal, not the prompt's (2, 3).
            PendingIntent deletePendingIntent = PendingIntent.getBroadcast(self.context, 26, NotificationLimitReceiver.createDeleteIntent(1, 3), PendingIntent.FLAG_ONE_SHOT);
            notificationBuilder.notification.deleteIntent = deletePendingIntent;
        }
        return notificationBuilder.build();
    }

    public final boolean hasFacebookInstalled() {
        // Returns true when any one of the three Facebook package names is present in the
        // AppCacheManager entries.
        return appInfo.entries.containsKey("com.facebook.katana") || appInfo.entries.containsKey("com.facebook.lite") || appInfo.entries.containsKey("com.facebook.orca");
    }

    public final boolean hasEnoughSpace() {
        // 300 MB
        long threshold = 314572800L;
        // The comparison is inclusive, so exactly 300 MB of junk passes.
        return CleanManager.getInstance(context).getJunkState().totalSize >= threshold;
    }

}
