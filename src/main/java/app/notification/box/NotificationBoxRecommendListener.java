/*
 * Decides when to recommend the notification box to users who have not granted notification
 * listener access, showing it at most twice. The first ViewModelStub event starts the check.
 * scheduleRecommend then either waits for a ready BooleanValue event or goes straight on to
 * scheduleNext. scheduleNext picks a due time from stored timestamps, and scheduleNotification
 * either shows the variant chosen by the A/B test or sets an alarm. The alarm broadcast and the
 * connectivity broadcast both come back through ActionReceiver and main-thread handlers into
 * scheduleRecommend. When there is no network, the waitingForNetwork flag defers the work until a
 * connectivity change brings the network back.
 */
package app.notification.box;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.format.DateUtils;

import app.config.AppConfig;
import app.event.bus.MainThreadEventListener;
import app.ads.events.load.BooleanValue;
import app.ads.events.load.ViewModelStub;
import app.analytics2.PreferenceCache;
import app.notify.build.NotificationBuilder;
import clean.notify.NotificationCenter;
import app.notification.limit.NotificationLimitManager;
import app.notification.limit.NotificationLimitReceiver;
import app.stats.Analytics;
import app.storage2.AppUtils;
import app.storage2.DateFormats;
import app.storage2.StorageUtil;
import app.storage2.log.Logger;
import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.abtest.ABTest;
import com.pelmezo.cleanmst.core.service.GuardService;
import com.pelmezo.cleanmst.main.notification.notificationbox.activity.NotificationBoxRecommendActivity;
import com.pelmezo.cleanmst.main.notification.notificationbox.activity.NotificationBoxRecommendAniActivity;
import de.greenrobot.event.EventBus;

/**
 * 按弹出次数和时间间隔安排通知盒推荐的弹出
 */

public class NotificationBoxRecommendListener {

    private static final String TAG = "NotificationBoxRecommendListener";

    /**
     * Preference key holding how many times the recommendation has popped; getPopCount treats a
     * missing value as 0.
     */
    private static final String KEY_NOTIFICATION_BOX_RECOMMEND_NOTIFY_POP = "key_notification_box_recommend_notify_pop";
    /**
     * Preference key holding the wall-clock time of the last pop; it is the reference for the
     * second pop.
     */
    private static final String KEY_NOTIFICATION_BOX_RECOMMEND_NOTIFY_POP_TIME = "key_notification_box_recommend_notify_pop_time";
    private static final String FIRST_START_APP_TIME = "key_first_start_app_time";

    /**
     * Used both as the alarm's broadcast action and as the receiver's filter action, so the alarm
     * is delivered back to ActionReceiver.
     */
    static final String ACTION_NOTIFICATION_BOX_RECOMMEND_NOTIFY_POP_ALARM = "com.pelmezo.cleanmst.notification.notificationbox.ACTION_NOTIFICATION_BOX_RECOMMEND_NOTIFY";

    public static NotificationBoxRecommendListener instance = null;

    public Context context;
    public NotificationLimitManager notificationLimiter;
    public EventBus eventBus;
    public PreferenceCache preferenceStore;

    public AlarmManager alarmManager;
    public PendingIntent alarmIntent;

    /**
     * Set when a check found no network; networkHandler acts only while this is true and clears it
     * before scheduling.
     */
    public boolean waitingForNetwork = false;

    public NotificationBoxRecommendListener(Context context) {
        this.context = context.getApplicationContext();
        eventBus = CleanApplication.eventBus;
        // Registers startListener first; its handler unregisters itself, so only the first
        // ViewModelStub event starts the process.
        eventBus.register(startListener);
        notificationLimiter = NotificationCenter.instance.guidePanel;
        preferenceStore = AppConfig.instance.preferenceCache;
        alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ACTION_NOTIFICATION_BOX_RECOMMEND_NOTIFY_POP_ALARM);
        // Every alarm reuses this one PendingIntent (request code 147), so each AlarmManager.set
        // call replaces any alarm still pending for it rather than adding another.
        alarmIntent = PendingIntent.getBroadcast(this.context, 147, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        ActionReceiver receiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter(ACTION_NOTIFICATION_BOX_RECOMMEND_NOTIFY_POP_ALARM);
        // Connectivity changes arrive at the same receiver, so networkHandler can resume work that
        // was deferred for lack of network.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.context.registerReceiver(receiver, filter);
    }

    /**
     * Runs when the alarm broadcast is forwarded by ActionReceiver. With no network it only raises
     * waitingForNetwork, leaving networkHandler to call scheduleRecommend once a connection
     * appears.
     */
    public Handler alarmHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Logger.warn(TAG, "定时时间到!");
            boolean connected = StorageUtil.isNetworkConnected(NotificationBoxRecommendListener.this.context);
            if (connected) {
                Logger.info(TAG, "时间到，网络良好，执行任务");
                NotificationBoxRecommendListener.this.scheduleRecommend();
            } else {
                NotificationBoxRecommendListener.this.waitingForNetwork = true;
            }
        }
    };

    /**
     * Dispatches each received action to its handler by sending an empty message, so the work runs
     * later on the main looper; any other action is dropped.
     */
    public class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips the broadcast if the listener's context field has been cleared.
            if (NotificationBoxRecommendListener.this.context == null) {
                return;
            }
            String action = intent.getAction();

            Handler handler;
            if (action.equals(ACTION_NOTIFICATION_BOX_RECOMMEND_NOTIFY_POP_ALARM)) {
                handler = alarmHandler;
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                handler = networkHandler;
            } else {
                // 其它action，直接返回
                return;
            }
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Reacts to any connectivity broadcast, but schedules only if an earlier check deferred for
     * lack of network and a network is now connected.
     */
    public Handler networkHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (waitingForNetwork && StorageUtil.isNetworkConnected(context)) {
                Logger.info(TAG, "网络连接成功，执行任务");
                waitingForNetwork = false;
                scheduleRecommend();
            }
        }
    };

    public final MainThreadEventListener<ViewModelStub> startListener = new MainThreadEventListener<ViewModelStub>() {
        @Override
        public void onEventMainThread(ViewModelStub event) {
            // Unregisters before doing anything else, so this runs once even if more ViewModelStub
            // events are posted.
            CleanApplication.eventBus.unregister(startListener);

            // Once the count has reached MAX_POP_COUNT, nothing is scheduled and waitingForNetwork
            // is not set.
            if (getPopCount() < MAX_POP_COUNT) {
                boolean isEnabled = AppUtils.isNotificationListenerEnabled();
                if (!isEnabled) {
                    Logger.debug(TAG, "开始检测");
                    boolean connected = StorageUtil.isNetworkConnected(NotificationBoxRecommendListener.this.context);
                    if (connected) {
                        waitingForNetwork = false;
                        scheduleRecommend();
                    } else {
                        waitingForNetwork = true;
                    }
                } else {
                    // Access is already granted, so the count is pinned at the maximum; later
                    // checks of the count then stop any pop from being shown.
                    preferenceStore.putInt(KEY_NOTIFICATION_BOX_RECOMMEND_NOTIFY_POP, MAX_POP_COUNT);
                }
            }
        }
    };

    /**
     * With usage access, it waits for readyListener to see a true event before scheduling; without
     * it, it schedules at once. The isRegistered check stops the alarm path and the network path
     * from registering the listener twice.
     */
    public final void scheduleRecommend() {
        if (AppUtils.hasUsageAccess(context)) {
            // 有权限，等待检测
            if (!eventBus.isRegistered(readyListener)) {
                eventBus.register(readyListener);
            }
        } else {
            scheduleNext();
        }
    }

    public MainThreadEventListener<BooleanValue> readyListener = new MainThreadEventListener<BooleanValue>() {
        @Override
        public void onEventMainThread(BooleanValue event) {
            // A false event leaves the listener registered, so it keeps waiting for a later true
            // one.
            if (!event.value) {
                // 环境还没扫描完
                return;
            }
            scheduleNext();
            // Unregisters after the first true event, so a later ready event cannot schedule
            // twice.
            eventBus.unregister(this);
        }
    };

    /**
     * Works out the next due time as a reference time plus a delay. For example, with count 0 and
     * a stored first-start time T, the due time is T plus one hour. With count 1 and a last pop at
     * P, it is P plus twelve hours. A missing timestamp falls back to now.
     */
    public final void scheduleNext() {
        int popCount = getPopCount();
        long referenceTime;
        long delay;
        boolean isEnabled = AppUtils.isNotificationListenerEnabled();
        if (isEnabled) {
            // The local popCount was read before this write, so this call's switch still uses the
            // earlier count. scheduleNotification rereads the count, so no pop is shown once the
            // due time arrives.
            preferenceStore.putInt(KEY_NOTIFICATION_BOX_RECOMMEND_NOTIFY_POP, MAX_POP_COUNT);
        }
        switch (popCount) {
            case 0:
                // 没有弹起通知条，开始盘算弹通知条
                Logger.debug(TAG, "没有弹过通知栏，开始准备弹出");
                referenceTime = preferenceStore.getLong(FIRST_START_APP_TIME, System.currentTimeMillis());
                delay = FIRST_TIME_INTERVAL;
                break;
            case 1:
                // 已弹过1次
                Logger.debug(TAG, "弹过1次通知栏，开始准备弹出");
                referenceTime = preferenceStore.getLong(KEY_NOTIFICATION_BOX_RECOMMEND_NOTIFY_POP_TIME, System.currentTimeMillis());
                delay = SECOND_TIME_INTERVAL;
                break;
            // A count of 2 or more, including the value pinned when access was granted, schedules
            // nothing.
            default:
                // 已弹过2次，不再安排弹出通知条
                return;
        }
        scheduleNotification(referenceTime + delay);
    }

    /**
     * Caps pops at two. The first comes an hour after first start; later ones come twelve hours
     * after the previous pop or attempt.
     */
    private static final int MAX_POP_COUNT = 2;
    private static final long FIRST_TIME_INTERVAL = 1 * DateUtils.HOUR_IN_MILLIS;
    private static final long SECOND_TIME_INTERVAL = 12 * DateUtils.HOUR_IN_MILLIS;

    /**
     * A past time is acted on now; a future time only sets the RTC_WAKEUP alarm, which later comes
     * back through alarmHandler. For example, if a pop happens at time N with count going 0 to 1,
     * the method calls itself with N plus 12 hours. That time is in the future, so the alarm
     * branch runs and the method does not recurse further.
     */
    public final void scheduleNotification(long time) {
        long now = System.currentTimeMillis();
        if (now > time) {
            int popCount = getPopCount();
            if (popCount < MAX_POP_COUNT) {
                // 如果需要，执行弹出动作
                if (notificationLimiter.canShowEntrance(2, 5)) {
                    Logger.verbose(TAG, "符合通知管理限制器的要求，执行弹出");
                    // Variant C posts a system notification, variant D opens
                    // NotificationBoxRecommendActivity and variant E opens
                    // NotificationBoxRecommendAniActivity. The variants are checked in that order.
                    if (ABTest.getInstance().isTestUser("c")) { // 方案C
                        Context context = this.context;

                        NotificationBuilder builder = new NotificationBuilder();
                        builder.notification.icon = R.drawable.notification_common_icon_speed;
                        builder.setIconResource(R.drawable.recommend_notification_box_notify_icon);
                        String tickerText = Html.fromHtml(context.getString(R.string.recommend_notification_box_notify_title_black_new)).toString();
                        builder.notification.tickerText = tickerText;
                        String colorizeTitleContent = context.getString(R.string.recommend_notification_box_notify_title_white_new);
                        String blackTitleContent = context.getString(R.string.recommend_notification_box_notify_title_black_new);
                        String descriptionContent = context.getString(R.string.recommend_notification_box_notify_desc_new);
                        builder.setTexts(Html.fromHtml(NotificationBuilder.colorizeTitle(context, colorizeTitleContent)), Html.fromHtml(blackTitleContent), descriptionContent);

                        Context appContext = context.getApplicationContext();
                        Intent visitIntent = GuardService.buildCommandIntent(appContext, 3,
                                app.util.AppUtils.buildTransitBundle(CleanApplication.getInstance(), "NotificationBoxSettingsActivity", 3));
                        // FLAG_ONE_SHOT lets the tap intent and the delete intent each be used
                        // only once.
                        PendingIntent contentIntent = PendingIntent.getService(appContext, 61, visitIntent, PendingIntent.FLAG_ONE_SHOT);
                        builder.notification.contentIntent = contentIntent;
                        Intent deleteIntent = NotificationLimitReceiver.createDeleteIntent(2, 5);
                        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, 61, deleteIntent, PendingIntent.FLAG_ONE_SHOT);
                        builder.notification.deleteIntent = deletePendingIntent;
                        Notification notification = builder.build();

                        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // The fixed id 27 makes a later post replace this notification instead of
                        // adding a second one.
                        nm.notify(27, notification);

                        notificationLimiter.onEntranceShown(2, 5);
                        Logger.verbose(TAG, "弹出通知栏");
                        Analytics.reportEvent("notify_guide_win");
                    } else if (ABTest.getInstance().isTestUser("d")) { // 方案D
                        Intent notifyIntent = new Intent(this.context, NotificationBoxRecommendActivity.class);
                        // NEW_TASK is needed because the activity is started from the application
                        // context, not from an activity.
                        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.context.startActivity(notifyIntent);
                    } else if (ABTest.getInstance().isTestUser("e")) { // 方案E
                        Intent notifyIntent = new Intent(this.context, NotificationBoxRecommendAniActivity.class);
                        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.context.startActivity(notifyIntent);
                    }
                    // The stored count and pop time are updated after each of the three variant
                    // branches. The stored time becomes the reference for the count-1 case in
                    // scheduleNext.
                    preferenceStore.putInt(KEY_NOTIFICATION_BOX_RECOMMEND_NOTIFY_POP, getPopCount() + 1);
                    preferenceStore.putLong(KEY_NOTIFICATION_BOX_RECOMMEND_NOTIFY_POP_TIME, System.currentTimeMillis());
                    // Keeps the local count in step with the stored one, so the check below sees
                    // the new value. For example, a second pop moves 1 to 2, and no further alarm
                    // is set.
                    popCount++;
                } else {
                    Logger.verbose(TAG, "不符合通知管理限制器的要求，不执行弹出");
                }
                // 设定下次弹出的时间
                if (popCount < MAX_POP_COUNT) {
                    Logger.verbose(TAG, "弹出次数在" + MAX_POP_COUNT + "次以内，则设置下次定时任务");
                    scheduleNotification(System.currentTimeMillis() + SECOND_TIME_INTERVAL);
                }
            }
        } else {
            Logger.debug(TAG, "设置定时弹出时间为:" + DateFormats.format(time, DateFormats.formatter));
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, alarmIntent);
        }
    }

    public final int getPopCount() {
        return preferenceStore.getInt(KEY_NOTIFICATION_BOX_RECOMMEND_NOTIFY_POP, 0);
    }
}
