/*
 * Schedules a recurring background junk check and decides which notification, if any, to show. An
 * AlarmManager broadcast at 15:00 makes AlarmReceiver register ScreenStateReceiver. Once the
 * screen has stayed off for 10 seconds, handler message 561 either starts a full scan
 * (ramMonitorOn) or loads the running-app list (junkMonitorOn). scanEventListener and
 * scanFinishedTask then compare the junk size with getNotifyThreshold, pick the regular notice or
 * a supplement, and set the next alarm dayWindow days ahead. The day of the last notice is kept
 * under key_clean_notify_day and read back by scheduleIfNeeded, which the constructor and both
 * switch listeners call to set the first alarm.
 */
package app.clean.scan;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.boost.AppListLoader;
import cleanup.scan.events.CpuStats;
import cleanup.scan.events.ScanDoneEvent;
import app.clean.scan.engine.CleanEngine;
import app.event.bus.MainThreadEventListener;
import app.ads.events.load.LockFlag;
import app.ads.events.load.SwitchFlag;
import app.config.AppConfig;
import app.analytics2.AppPrefs;
import app.analytics2.PreferenceCache;
import clean.notify.NotificationCenter;
import app.notify.reminder.StorageNotification;
import app.stats.Analytics;
import app.storage2.StorageUtil;
import app.storage2.log.Logger;
import app.stats.event.StatEvent;

import com.pelmezo.cleanmst.CleanApplication;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CleanTimer {
    public static CleanTimer instance;
    public AlarmManager alarmManager;
    /**
     * Set only by handler message 561. It is true when the main screen was last opened more than 8
     * hours ago and the newest of three stored notice times is over 24 hours old. It is false
     * whenever notifications are off. scanEventListener and scanFinishedTask read it to allow a
     * notice below the normal threshold.
     */
    public boolean canShowSupplementNotice;
    /**
     * Days between checks. It starts at 2 and is overwritten by refreshDayWindow, which the
     * constructor reaches through scheduleIfNeeded when notifications or either switch is on.
     */
    public int dayWindow;
    public EventBus eventBus;
    /**
     * Bound to the main looper so that a screen-on in ScreenStateReceiver can remove message 561
     * before it runs.
     */
    public Handler handler;
    public boolean junkMonitorOn;
    public MainThreadEventListener<LockFlag> junkStateListener;
    public Context mContext;
    public PendingIntent pendingIntent;
    public PreferenceCache prefs;
    public boolean ramMonitorOn;
    public MainThreadEventListener<SwitchFlag> ramStateListener;
    public MainThreadEventListener<ScanDoneEvent> scanEventListener;
    /**
     * Shared end step of a scan: it shows the junk notice and sets the next alarm. It is run from
     * scanEventListener and also passed to JunkScanCallback as a fallback.
     */
    public Runnable scanFinishedTask;
    public IntentFilter screenFilter;
    /**
     * Null whenever it is not registered; unregisterScreenReceiver restores that state.
     */
    public ScreenStateReceiver screenReceiver;
    public AppPrefs settings;

    /**
     * Registered once by the constructor for the alarm action. It does not scan by itself; it only
     * starts waiting for the screen to go off.
     */
    public class AlarmReceiver extends BroadcastReceiver {
        private AlarmReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.pelmezo.cleanmst.function.clean.CLEAN_TIMER_ALARM".equals(intent.getAction())) {
                Logger.debug("clean_timer", "到3点了，等待灭屏。");
                CleanTimer.this.registerScreenReceiver();
            }
        }
    }

    /**
     * Turns screen-off into message 561 delayed by 10 seconds. A screen-on before then removes the
     * message, so the check only starts after the screen has stayed off for a full 10 seconds.
     */
    public class ScreenStateReceiver extends BroadcastReceiver {
        private ScreenStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.intent.action.SCREEN_ON".equals(action)) {
                if (CleanTimer.this.handler.hasMessages(561)) {
                    Logger.debug("clean_timer", "灭屏没10秒，取消等待后台扫描");
                    CleanTimer.this.handler.removeMessages(561);
                }
            } else if ("android.intent.action.SCREEN_OFF".equals(action)) {
                Logger.debug("clean_timer", "灭屏，等待10秒");
                CleanTimer.this.handler.sendEmptyMessageDelayed(561, 10000);
            }
        }
    }

    /**
     * Called by the handler and both switch listeners. It nulls the field after unregistering, so
     * a second call does nothing and registerScreenReceiver later builds a fresh receiver.
     */
    public static void unregisterScreenReceiver(CleanTimer cleanTimer) {
        if (cleanTimer.screenReceiver != null) {
            cleanTimer.mContext.unregisterReceiver(cleanTimer.screenReceiver);
            cleanTimer.screenReceiver = null;
        }
    }

    /**
     * Stamps today as the last notice day, so a later scheduleIfNeeded counts the window from
     * today.
     */
    public static void recordNotifyDay(CleanTimer cleanTimer) {
        cleanTimer.prefs.putString("key_clean_notify_day", cleanTimer.todayDate());
    }

    /**
     * The supplement junk notice needs at least 10485760 bytes (10 MiB) of total junk. This is a
     * fixed bar, separate from getNotifyThreshold.
     */
    public static boolean hasEnoughJunk(CleanTimer cleanTimer) {
        boolean enough = true;
        if (CpuStats.getTotalSize(true) < 10485760L) {
            enough = false;
        }
        Logger.debug("clean_timer", "替补:垃圾通知大小" + (enough ? "" : "不") + "满足条件");
        return enough;
    }

    public CleanTimer(Context context) {
        this.eventBus = CleanApplication.eventBus;
        this.dayWindow = 2;
        // Registered by message 561 after a scan starts. It ignores events until
        // ScanDoneEvent.allDone(), then unregisters itself, so one scan leads to one decision.
        this.scanEventListener = new MainThreadEventListener<ScanDoneEvent>() {
            @Override
            public void onEventMainThread(ScanDoneEvent event) {
                if (ScanDoneEvent.allDone()) {
                    CleanTimer.this.eventBus.unregister(this);
                    long storageSize = CpuStats.getTotalSize(true);
                    Logger.debug("clean_timer", "扫描得到的垃圾大小为：" + StorageUtil.formatSizeDecimal(storageSize).getText());
                    // At or above the normal threshold, the regular notice is shown whatever
                    // canShowSupplementNotice holds.
                    if (storageSize >= CleanTimer.this.getNotifyThreshold()) {
                        CleanTimer.this.scanFinishedTask.run();
                    } else if (!CleanTimer.this.canShowSupplementNotice) {
                        CleanTimer.this.prefs.putString("key_clean_notify_day", CleanTimer.this.todayDate());
                    } else {
                        // key_clean_junk_help_turn alternates the supplement between junk and
                        // memory, and true (the default) tries junk first. Example: junkFirst true
                        // with 12 MiB of junk skips the block below, shows the junk notice and
                        // stores false, so the memory notice is tried first next time.
                        boolean junkFirst = CleanTimer.this.prefs.getBoolean("key_clean_junk_help_turn", true);
                        Logger.info("clean_timer", "替补通知：此次优先判断：" + (junkFirst ? "垃圾" : "内存"));
                        if (!junkFirst || !CleanTimer.hasEnoughJunk(CleanTimer.this)) {
                            // With junkMonitorOn, the memory notice is tried through the app list.
                            // The junk task is passed as a fallback only when junk reaches 10 MiB;
                            // otherwise the callback gets null and shows nothing if too few apps
                            // run.
                            if (CleanTimer.this.junkMonitorOn) {
                                Runnable scanFinishedCallback = CleanTimer.hasEnoughJunk(CleanTimer.this) ? CleanTimer.this.scanFinishedTask : null;
                                AppListLoader loader = new AppListLoader(CleanTimer.this.mContext);
                                loader.listener = new JunkScanCallback(CleanTimer.this, scanFinishedCallback);
                                loader.loadApps();
                                return;
                            }
                            // Without junkMonitorOn, the junk supplement is the only option left,
                            // and it still needs 10 MiB.
                            if (!CleanTimer.hasEnoughJunk(CleanTimer.this)) {
                                return;
                            }
                        }
                        CleanTimer.this.scanFinishedTask.run();
                        CleanTimer.this.prefs.putBoolean("key_clean_junk_help_turn", false);
                    }
                }
            }
        };
        this.scanFinishedTask = new Runnable() {
            @Override
            public void run() {
                // Type 1 is the regular notice and type 2 the supplement, and the type is passed
                // on as the notification style. Example: 30 MiB of junk against a 100 MiB
                // threshold gives type 2, which is shown only when canShowSupplementNotice is
                // true.
                int type = 1;
                // The size is stored first and read back below as the value placed in the
                // notification.
                CleanTimer.this.prefs.putLong("key_clean_bg_scan_size", CpuStats.getTotalSize(true));
                Logger.debug("clean_timer", "后台扫描完毕，准备弹出通知栏");
                CleanTimer cleanTimer = CleanTimer.this;
                if (CpuStats.getTotalSize(true) < cleanTimer.getNotifyThreshold()) {
                    type = 2;
                }
                if (type != 2 || CleanTimer.this.canShowSupplementNotice) {
                    CleanTimer.this.prefs.putString("key_clean_notify_day", CleanTimer.this.todayDate());
                    NotificationCenter center = NotificationCenter.instance;
                    long junkSize = CleanTimer.this.prefs.getLong("key_clean_bg_scan_size", 0);
                    if (type == 2) {
                        Analytics.trackValue("alt_not_pop", 2);
                    } else {
                        Analytics.trackEvent("clean_not_pop");
                    }
                    StorageNotification storageNotification = center.junkItem;
                    storageNotification.storageSize = junkSize;
                    storageNotification.style = type;
                    center.handleNotification(storageNotification);
                } else {
                    Logger.debug("clean_timer", "小于通知时间间隔 or 最近打开过主界面, 不弹垃圾替补通知");
                }
                // Runs in both branches, so each run of this task sets the next alarm dayWindow
                // days out.
                CleanTimer.this.refreshDayWindow();
                CleanTimer cleanTimer2 = CleanTimer.this;
                cleanTimer2.scheduleAlarmAfterDays(cleanTimer2.dayWindow);
            }
        };
        // Both switch listeners follow one pattern. Turning this switch on while the other is off
        // runs scheduleIfNeeded. Turning it off while the other is also off cancels the alarm,
        // stops waiting for screen-off and drops any pending scan listener. While the other switch
        // is on, nothing else changes.
        this.ramStateListener = new MainThreadEventListener<SwitchFlag>() {
            @Override
            public void onEventMainThread(SwitchFlag event) {
                CleanTimer.this.ramMonitorOn = event.on;
                if (CleanTimer.this.ramMonitorOn && !CleanTimer.this.junkMonitorOn) {
                    CleanTimer.this.scheduleIfNeeded();
                    return;
                }
                if (!CleanTimer.this.ramMonitorOn && !CleanTimer.this.junkMonitorOn) {
                    CleanTimer.this.alarmManager.cancel(CleanTimer.this.pendingIntent);
                    CleanTimer.unregisterScreenReceiver(CleanTimer.this);
                    if (CleanTimer.this.eventBus.isRegistered(CleanTimer.this.scanEventListener)) {
                        CleanTimer.this.eventBus.unregister(CleanTimer.this.scanEventListener);
                    }
                }
            }
        };
        // Same pattern as ramStateListener, keeping junkMonitorOn current from LockFlag events.
        this.junkStateListener = new MainThreadEventListener<LockFlag>() {
            @Override
            public void onEventMainThread(LockFlag event) {
                CleanTimer.this.junkMonitorOn = event.locked;
                if (CleanTimer.this.junkMonitorOn && !CleanTimer.this.ramMonitorOn) {
                    CleanTimer.this.scheduleIfNeeded();
                    return;
                }
                if (!CleanTimer.this.junkMonitorOn && !CleanTimer.this.ramMonitorOn) {
                    CleanTimer.this.alarmManager.cancel(CleanTimer.this.pendingIntent);
                    CleanTimer.unregisterScreenReceiver(CleanTimer.this);
                    if (CleanTimer.this.eventBus.isRegistered(CleanTimer.this.scanEventListener)) {
                        CleanTimer.this.eventBus.unregister(CleanTimer.this.scanEventListener);
                    }
                }
            }
        };
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Screen has stayed off for 10 seconds: run the background check
                if (msg.what == 561) {
                    Logger.debug("clean_timer", "灭屏已经10秒，开始后台扫描");
                    // The receiver is dropped once the wait succeeds, so further screen-off events
                    // start nothing until an alarm or scheduleIfNeeded registers it again.
                    CleanTimer.unregisterScreenReceiver(CleanTimer.this);
                    CleanTimer cleanTimer = CleanTimer.this;
                    if (cleanTimer.settings.isNotificationEnabled()) {
                        StatEvent statEvent = new StatEvent("alt_pro_enter");
                        boolean arrive = true;
                        cleanTimer.canShowSupplementNotice = true;
                        long lastOpenTime = cleanTimer.prefs.getLong("key_main_activity_open_time", 0);
                        long openInterval = System.currentTimeMillis() - lastOpenTime;
                        Logger.debug("clean_timer", "上次打开主界面时间:" + openInterval / 3600000 + "小时前");
                        // 28800000 ms is 8 hours, so a main-screen visit within that time blocks
                        // the supplement. With no stored time, the default 0 makes the interval
                        // huge and the check passes.
                        if (openInterval <= 28800000) {
                            arrive = false;
                        }
                        cleanTimer.canShowSupplementNotice &= arrive;
                        statEvent.flag = arrive ? "1" : "0";
                        // Only the newest of the three stored notice times counts. 86400000 ms is
                        // 24 hours, so any of those notices shown within the last day blocks the
                        // supplement.
                        long[] popTimes = {cleanTimer.prefs.getLong("notification_ram_time", 0),
                                cleanTimer.prefs.getLong("notification_sdcard_time", 0),
                                cleanTimer.prefs.getLong("key_cpu_notification_popped_time", 0)};
                        long maxTime = 0;
                        for (int i = 0; i < 3; i++) {
                            maxTime = Math.max(maxTime, popTimes[i]);
                        }
                        long notifyInterval = System.currentTimeMillis() - maxTime;
                        Logger.debug("clean_timer", "上次通知时间:" + notifyInterval / 3600000 + "小时前");
                        boolean notifyArrive = false;
                        if (notifyInterval > 86400000) {
                            notifyArrive = true;
                        }
                        cleanTimer.canShowSupplementNotice &= notifyArrive;
                        statEvent.secondFlag = !notifyArrive ? "0" : "1";
                        Analytics.track(statEvent);
                        if (!cleanTimer.canShowSupplementNotice) {
                            Logger.debug("clean_timer", "不需要弹出替补通知");
                        }
                    } else {
                        cleanTimer.canShowSupplementNotice = false;
                    }
                    // With ramMonitorOn, a scan starts unless one is already running. The listener
                    // is registered only once, so the result of a scan already running is used
                    // too.
                    if (CleanTimer.this.ramMonitorOn) {
                        if (!CleanManager.getInstance(CleanTimer.this.mContext).cleanConfig.scanning) {
                            CleanEngine scanner = CleanManager.getInstance(CleanTimer.this.mContext).scanner;
                            scanner.runScan(scanner.scanOptions);
                        }
                        if (!CleanTimer.this.eventBus.isRegistered(CleanTimer.this.scanEventListener)) {
                            CleanTimer.this.eventBus.register(CleanTimer.this.scanEventListener);
                        }
                    } else if (!CleanTimer.this.junkMonitorOn || !CleanTimer.this.canShowSupplementNotice) {
                        Logger.debug("clean_timer", "内存通知设置关闭 or 小于通知时间间隔");
                        CleanTimer.recordNotifyDay(CleanTimer.this);
                    } else {
                        AppListLoader loader = new AppListLoader(CleanTimer.this.mContext);
                        loader.listener = new JunkScanCallback(CleanTimer.this, null);
                        loader.loadApps();
                    }
                }
            }
        };
        this.mContext = context.getApplicationContext();
        this.prefs = AppConfig.INSTANCE.preferenceCache;
        this.alarmManager = (AlarmManager) this.mContext.getSystemService("alarm");
        Intent intent = new Intent("com.pelmezo.cleanmst.function.clean.CLEAN_TIMER_ALARM");
        // The same request code and action let alarmManager.cancel match this intent.
        this.pendingIntent = PendingIntent.getBroadcast(this.mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The alarm receiver is registered here once and is not unregistered anywhere in this
        // class; only the screen receiver comes and goes.
        this.mContext.registerReceiver(new AlarmReceiver(), new IntentFilter("com.pelmezo.cleanmst.function.clean.CLEAN_TIMER_ALARM"));
        this.screenFilter = new IntentFilter();
        this.screenFilter.addAction("android.intent.action.SCREEN_ON");
        this.screenFilter.addAction("android.intent.action.SCREEN_OFF");
        this.settings = AppConfig.INSTANCE.appPrefs;
        this.ramMonitorOn = this.settings.isJunkCleaningEnabled();
        this.junkMonitorOn = this.settings.isMemoryBoostEnabled();
        this.eventBus.register(this.ramStateListener);
        this.eventBus.register(this.junkStateListener);
        // Sets the first alarm, or starts the screen-off wait, as soon as the object is built.
        scheduleIfNeeded();
    }

    /**
     * Works out when the next check is due from the last notice day. It does nothing unless
     * notifications or either switch is on.
     */
    public final void scheduleIfNeeded() {
        int dt;
        int dt2;
        if (this.settings.isNotificationEnabled() || this.ramMonitorOn || this.junkMonitorOn) {
            refreshDayWindow();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String lastDate = this.prefs.getString("key_clean_notify_day", "2015-01-01");
            int daysBetween;
            try {
                long lastTime = sdf.parse(lastDate).getTime();
                Date today = new Date();
                today.setHours(0);
                today.setMinutes(0);
                today.setSeconds(0);
                // Whole days from the stored day to today at 00:00. A parse failure counts as 0,
                // the same as a notice today.
                daysBetween = (int) ((today.getTime() - lastTime) / 86400000);
            } catch (ParseException e) {
                e.printStackTrace();
                daysBetween = 0;
            }
            // dt2 is the number of days left until the next check. With dayWindow 2: a notice
            // yesterday gives daysBetween 1 and dt2 1; a notice today gives dt2 2; two or more
            // days ago, or a day in the future, gives 0, meaning due now.
            if ((daysBetween < 0) || (daysBetween > this.dayWindow)) {
                dt2 = 0;
            } else {
                dt2 = this.dayWindow - daysBetween;
            }
            // A delete recorded today, or dt2 equal to the full window, goes to the else branch
            // and waits the whole dayWindow.
            if (!todayDate().equals(this.prefs.getString("key_clean_delete_day", "none")) && dt2 != this.dayWindow) {
                if (dt2 != 0) {
                    Logger.debug("clean_timer", "刚启动应用，" + (this.dayWindow - dt2) + "天前已经弹出通知，设置" + dt2 + "天后3点定时器");
                    scheduleAlarmAfterDays(dt2);
                    return;
                } else {
                    Calendar alarmTime = Calendar.getInstance();
                    alarmTime.setTimeInMillis(System.currentTimeMillis());
                    // From 15:00 to 16:59 the screen-off wait starts at once. From 17:00 the alarm
                    // is set for tomorrow, and earlier for today at 15:00.
                    boolean result = alarmTime.get(Calendar.HOUR_OF_DAY) >= 15 && alarmTime.get(Calendar.HOUR_OF_DAY) < 17;
                    if (!result) {
                        Calendar tomorrowTime = Calendar.getInstance();
                        tomorrowTime.setTimeInMillis(System.currentTimeMillis());
                        if (tomorrowTime.get(Calendar.HOUR_OF_DAY) >= 17) {
                            dt = 1;
                        } else {
                            dt = 0;
                        }
                        if (dt != 0) {
                            Logger.debug("clean_timer", "刚启动应用，超过5点，设置明天定时器");
                            scheduleAlarmAfterDays(1);
                            return;
                        }
                        Logger.debug("clean_timer", "刚启动应用，未到3点，设置定时器");
                        scheduleAlarmAfterDays(0);
                        return;
                    }
                    Logger.debug("clean_timer", "刚启动应用，3点~5点之间，但未扫描，等待灭屏扫描");
                    registerScreenReceiver();
                }
            } else {
                Logger.debug("clean_timer", "刚启动应用，今天已经删除过文件 or 今天已经弹出通知，设置" + this.dayWindow + "天后3点定时器");
            }
            // Reached from the else branch and after the 15:00 to 16:59 screen-off wait; the other
            // branches return before this line.
            scheduleAlarmAfterDays(this.dayWindow);
        }
    }

    /**
     * With notifications on, the threshold is the stored key_clean_notify_size, default 104857600
     * bytes (100 MiB). Otherwise it is the user's size in MB times 1048576, so 50 MB gives
     * 52428800 bytes.
     */
    public long getNotifyThreshold() {
        if (this.settings.isNotificationEnabled()) {
            return this.prefs.getLong("key_clean_notify_size", 104857600L);
        }
        return this.settings.getJunkSizeMb() * 1048576L;
    }

    /**
     * Local date as yyyy-MM-dd. The notify-day and delete-day preferences are compared against
     * this string, so they must be stored in the same format.
     */
    public final String todayDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * Reuses the existing receiver object if there is one, but registers it on every call.
     */
    public final void registerScreenReceiver() {
        if (this.screenReceiver == null) {
            this.screenReceiver = new ScreenStateReceiver();
        }
        this.mContext.registerReceiver(this.screenReceiver, this.screenFilter);
    }

    /** Sets the alarm to 15:00, the given number of days from today. */
    public final void scheduleAlarmAfterDays(int day) {
        // RTC_WAKEUP fires at wall-clock time even in sleep. Every call uses the one
        // PendingIntent, so a new call replaces the previous alarm.
        Calendar alarmTime = Calendar.getInstance();
        alarmTime.set(Calendar.HOUR_OF_DAY, 15);
        alarmTime.set(Calendar.MINUTE, 0);
        alarmTime.set(Calendar.SECOND, 0);
        alarmTime.set(Calendar.MILLISECOND, 0);
        // A day count of 2 adds 172800000 ms to today at 15:00. Day 0 after 15:00 gives a past
        // time, which AlarmManager fires right away.
        this.alarmManager.set(AlarmManager.RTC_WAKEUP, (((long) day) * 86400000) + alarmTime.getTimeInMillis(), this.pendingIntent);
    }

    /**
     * With notifications on, dayWindow ends as 1; otherwise it takes the user's interval in days
     * as it is.
     */
    public final void refreshDayWindow() {
        int window;
        if (!this.settings.isNotificationEnabled()) {
            window = this.settings.getJunkIntervalDays();
        } else {
            this.dayWindow = 2;
            window = Math.max(1, (int) 0L);
        }
        this.dayWindow = window;
    }
}
