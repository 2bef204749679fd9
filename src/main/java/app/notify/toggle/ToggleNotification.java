/*
 * Keeps two ongoing quick-toggle notifications up to date and carries out their button presses.
 * The switch bar (layout type 1, id 35) and the tool bar (type 11, id 34) are built by
 * buildNotification from a theme index and live wifi, mobile data, rotation, flashlight and ringer
 * state. onForegroundReady picks which bars to post from pendingSource and the enabled prefs.
 * Broadcasts, two content observers, the icon renderer callback and bus events set pendingSource
 * just before calling it. Presses come back as extras, wait 200 ms, then run as a ClickTask keyed
 * by click code.
 */
package app.notify.toggle;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.RemoteViews;
import android.widget.Toast;

import app.ads.events.load.MessageStub;
import app.ads.events.load.ProviderStub;
import app.ads.events.load.TimerStub;
import app.analytics2.AppPrefs;
import app.boost.AppListLoader;
import app.boost.MemoryUsageMonitor;
import app.util.StringUtils;
import app.config.AppConfig;
import app.entry.EntryRegistry;
import app.entry.EntryType;
import app.util.AppUtils;
import app.notification.toggle.BoostToggleCoordinator;
import app.notification.toggle.FlashlightController;
import app.notification.toggle.ToggleIconRenderer;
import app.notification.toggle.ToggleNotificationBase;
import app.notification.toggle.stub.ToggleStub;
import app.notification.toggle.theme.ToggleStyle;
import app.startup.util.AutoStartUtil;
import app.stats.Analytics;
import app.stats.event.StatEvent;
import app.stats.event.TimeInfo;
import app.storage2.ClickDebouncer;
import app.storage2.StorageUtil;
import app.storage2.flags.FeatureFlags;
import app.ui.ratedialog.CleanModel;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.service.GuardService;
import com.pelmezo.cleanmst.functions.menu.activity.SettingActivity;
import com.pelmezo.cleanmst.main.notification.toggle.ui.ToggleBrightSettingActivity;

import java.lang.reflect.Method;
import java.util.HashMap;

public class ToggleNotification extends ToggleNotificationBase {

    /**
     * Given to the icon renderer. It stores each newly rendered bitmap and asks for a redraw of
     * the tool bar only, by setting source 1 before calling onForegroundReady.
     */
    public ToggleIconRenderer.IconHost toggleListener;

    public ToggleIconRenderer toggleManager;
    /**
     * Latest bitmap from the icon renderer. The constructor first sets it from the memory used
     * ratio, and toggleListener replaces it later.
     */
    public Bitmap backgroundBitmap = null;
    // 1: only the tool bar (type 11) is refreshed, 2: only the switch bar (type 1), 0: both
    public int pendingSource = 0;
    /**
     * Any wifi state, mobile data state or ringer mode broadcast leads to a redraw that uses
     * whatever pendingSource holds, normally 0, which covers both bars. NETWORK_STATE_CHANGED is
     * also in the filter, but it matches none of these checks, so it causes no redraw.
     */
    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or a null action is ignored before any equals call is made on it.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)
                    || action.equals("android.intent.action.ANY_DATA_STATE")
                    || action.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                onForegroundReady();
            }
        }
    };
    /**
     * This Handler binds to the looper of the thread that builds this object, and handleExtras
     * posts the delayed click tasks to it.
     */
    public Handler handler = new Handler();
    public CleanModel cleanupHelper;
    /**
     * Reference to the prefs object taken at construction. onForegroundReady reads some flags
     * through this field and others through AppConfig.instance.prefs.
     */
    public AppPrefs config = AppConfig.instance.prefs;
    /**
     * Debouncers shared by ClickTask, keyed by click code. longThrottle (1500 ms) guards presses
     * that open screens or apps. shortThrottle (500 ms) guards the flashlight, wifi, mobile data,
     * rotation and ringer switches.
     */
    public ClickDebouncer shortThrottle;
    public ClickDebouncer longThrottle;
    public BoostToggleCoordinator boostLauncher;
    /**
     * Kept as fields so that destroy can unregister the same instances it registered.
     */
    private BrightnessObserver brightnessObserver;
    private SettingsObserver settingsObserver;

    public ToggleNotification(Context context) {
        super(context);
        // Registers this object so that the onEventMainThread methods at the end receive
        // MessageStub, ProviderStub, TimerStub and ToggleStub events.
        CleanApplication.eventBus.register(this);

        toggleListener = new ToggleIconRenderer.IconHost() {
            @Override
            public void setBackgroundBitmap(Bitmap bitmap) {
                backgroundBitmap = bitmap;
            }

            @Override
            public void refreshIcon() {
                pendingSource = 1;
                onForegroundReady();
            }
        };
        toggleManager = new ToggleIconRenderer(this.context, toggleListener);
        // The monitor is created only if none exists yet, because its usedRatio drives the first
        // icon render.
        if (MemoryUsageMonitor.instance == null) {
            MemoryUsageMonitor.instance = new MemoryUsageMonitor();
        }
        backgroundBitmap = toggleManager.renderIcon(MemoryUsageMonitor.instance.usedRatio);

        // Wifi and ringer broadcasts, plus the mobile data state action given by its raw string,
        // let the bars follow changes made outside this code.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction("android.intent.action.ANY_DATA_STATE");

        this.context.registerReceiver(stateReceiver, filter);

        // Both observers run onChange on the application's main handler. The brightness observer
        // watches only the brightness mode, while the settings observer is registered for two
        // URIs.
        brightnessObserver = new BrightnessObserver(this, CleanApplication.mainHandler);

        settingsObserver = new SettingsObserver(this, CleanApplication.mainHandler);
        this.context
                .getContentResolver()
                .registerContentObserver(
                        Settings.System
                                .getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE),
                        false, brightnessObserver);
        // The mobile data flag is read from Settings.Secure under its raw key name. Changes to it
        // and to auto-rotate both redraw only the switch bar, which shows those two states.
        this.context
                .getContentResolver()
                .registerContentObserver(
                        Settings.Secure.getUriFor("mobile_data"), false,
                        settingsObserver);
        this.context
                .getContentResolver()
                .registerContentObserver(
                        Settings.System
                                .getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                        false, settingsObserver);

        longThrottle = new ClickDebouncer();
        longThrottle.intervalMs = 1500L;
        shortThrottle = new ClickDebouncer();
        shortThrottle.intervalMs = 500L;
        boostLauncher = new BoostToggleCoordinator(this.context);
        cleanupHelper = new CleanModel();
    }

    /**
     * Reads the click code from the extras and, only when prefs are loaded and toggles are
     * enabled, runs the matching ClickTask 200 ms later on handler. Presses that arrive while
     * prefs are unloaded are dropped, not queued.
     */
    @Override
    public void handleExtras(Bundle extras) {
        if (extras == null) {
            return;
        }
        // getInt returns 0 when the key is missing, and 0 falls into ClickTask's default branch,
        // which does nothing.
        int whichClicked = extras.getInt("extra_key_which_click");
        if (AppConfig.instance.prefs.loaded && AppConfig.instance.prefs.isToggleEnabled()) {
            handler.postDelayed(new ClickTask(whichClicked), 200);
        }
    }

    /**
     * Cancels the switch bar (35) and the tool bar (34). The event handlers call it just before
     * onForegroundReady, so both bars are posted again from scratch.
     */
    @Override
    public void refreshState() {
        int ids[] = {35, 34};
        for (int id : ids) {
            cancelToggle(id);
        }
    }

    /**
     * Posts the bars that pendingSource selects. With 1, only the tool bar is rebuilt from type 11
     * as id 34; with 2, only the switch bar from type 1 as id 35. Any other value posts each
     * enabled bar. Sources 1 and 2 are reset to 0 here. If toggles are disabled, the source is
     * cleared and nothing is posted. Example: a brightness change sets 1, so with zspeed enabled
     * only id 34 is replaced.
     */
    @Override
    public void onForegroundReady() {
        if (!AppConfig.instance.prefs.isToggleEnabled()) {
            pendingSource = 0;
            return;
        }
        // Logged on every call that gets past the toggle check, even when no bar is enabled and
        // nothing is posted.
        TimeInfo timeInfo = new TimeInfo();
        timeInfo.operation = "f000_kjtz_show";
        Analytics.trackOperation(timeInfo);
        if (pendingSource == 1) {
            pendingSource = 0;

            if (AppConfig.instance.prefs.isZspeedEnabled()) {
                Notification notification = buildNotification(config.getThemeMode(),
                        11);
                showNotification(notification,
                        34);
            }
        } else if (pendingSource == 2) {
            pendingSource = 0;

            if (AppConfig.instance.prefs.isPopularEnabled()) {
                Notification notification = buildNotification(config.getThemeMode(),
                        1);
                showNotification(notification,
                        35);
            }
        } else {
            // With both bars enabled, they go out in one call, and the ids pair with the
            // notifications by index: type 1 gets 35 and type 11 gets 34.
            if ((config.isPopularEnabled() && config.isZspeedEnabled())) {
                Notification notification1 = buildNotification(config.getThemeMode(),
                        1);
                Notification notification2 = buildNotification(config.getThemeMode(),
                        11);
                int[] ids = {35, 34};
                showNotifications(new Notification[]{
                        notification1,
                        notification2
                }, ids);
            } else {
                // Each bar is posted only if its own pref is on, so with one bar disabled only the
                // other is posted.
                if (config.isPopularEnabled()) {
                    Notification notification = buildNotification(config.getThemeMode(),
                            1);
                    showNotification(notification,
                            35);
                }
                if (config.isZspeedEnabled()) {
                    Notification notification = buildNotification(config.getThemeMode(),
                            11);
                    showNotification(notification,
                            34);
                }
            }
        }
    }

    /**
     * Builds one bar. index picks the theme (1 plain, 2 pink, 3 black, 4 silver, 5 golden), and
     * toggleNotificationId picks the slot icons and click codes: 1 for the switch bar, 11 for the
     * tool bar. Only indexes 1 to 5 are mapped to a theme. Each call reads the current system
     * state, so rebuilding is how a bar picks up changes.
     */
    public Notification buildNotification(int index, int toggleNotificationId) {
        CharSequence ticker = CleanApplication.getInstance().getString(
                R.string.notification_toggle_notification_ticker);
        Notification notification = new Notification();

        notification.icon = R.drawable.notification_common_icon_speed;
        notification.tickerText = (null == ticker) ? "" : ticker;

        // When both bars are shown, the switch bar gets the initializing ticker and a transparent
        // status icon, so only the tool bar shows the speed icon.
        if (config.isPopularEnabled() && config.isZspeedEnabled()
                && toggleNotificationId == 1) {
            notification.tickerText = CleanApplication
                    .getAppContext()
                    .getString(
                            R.string.notification_toggle_notification_ticker_initializing);
            notification.icon = R.drawable.notification_common_icon_transparent;
        }
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.notification_toggle_contentview_layout);

        Context ctx = CleanApplication.getAppContext();

        // The theme table is rebuilt on every call.
        final HashMap<Integer, ToggleStyle> themes = new HashMap<Integer, ToggleStyle>();

        themes.put(1, ToggleStyle.plain);
        themes.put(2, ToggleStyle.pink);
        themes.put(3, ToggleStyle.black);

        themes.put(4, ToggleStyle.silver);
        themes.put(5, ToggleStyle.golden);

        ToggleStyle theme = themes.get(index);

        views.setImageViewResource(R.id.background_img,
                theme.backgroundRes);
        // 1: switch bar, 11: tool bar
        switch (toggleNotificationId) {
            case 1:
                views.setImageViewResource(
                        R.id.notice_toggle_one,
                        StorageUtil.isWifiEnabled(ctx) ? theme.wifiGreenRes
                                : theme.wifiRes);

                // getMobileDataEnabled is a hidden API, so it is read through reflection
                ConnectivityManager gprsCmd = (ConnectivityManager) ctx
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                Class<?> temp = gprsCmd.getClass();
                // Stays false if the reflective call fails, so the button then shows the off icon.
                Boolean isMobileNetEnable = false;
                try {
                    Method method = temp.getMethod("getMobileDataEnabled");
                    isMobileNetEnable = (Boolean) method.invoke(gprsCmd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                views.setImageViewResource(R.id.notice_toggle_two,
                        isMobileNetEnable ? theme.mobilDataGreenRes
                                : theme.mobilDataRes);
                views.setImageViewResource(R.id.notice_toggle_three,
                        theme.cameraRes);
                views.setImageViewResource(R.id.notice_toggle_four,
                        theme.calendarRes);

                // A missing rotation setting throws SettingNotFoundException, and the flag then
                // stays false.
                boolean isEnableRolate = false;
                ContentResolver cr = ctx.getContentResolver();
                try {
                    if (Settings.System.getInt(cr,
                            Settings.System.ACCELEROMETER_ROTATION) == 1) {
                        isEnableRolate = true;

                    } else {
                        isEnableRolate = false;

                    }
                } catch (Settings.SettingNotFoundException e) {
                }

                views.setImageViewResource(R.id.notice_toggle_five,
                        isEnableRolate ? theme.rotateGreenRes
                                : theme.rotateRes);

                // Ringer modes 2, 0 and 1 are AudioManager's normal, silent and vibrate values.
                // They map to the bell, mute and bell-with-vibration icons. Any other value leaves
                // slot six with its layout default.
                AudioManager mAudioManager = (AudioManager) context
                        .getSystemService(Context.AUDIO_SERVICE);
                if (mAudioManager.getRingerMode() == 2) {
                    views.setImageViewResource(R.id.notice_toggle_six,
                            theme.bellRes);

                } else if (mAudioManager.getRingerMode() == 0) {
                    views.setImageViewResource(R.id.notice_toggle_six,
                            theme.muteRes);

                } else if (mAudioManager.getRingerMode() == 1) {
                    views.setImageViewResource(R.id.notice_toggle_six,
                            theme.bellShockRes);
                }
                break;
            // Tool bar slots are two feature buttons, then wifi, mobile data, flashlight and
            // ringer state. The state slots are read the same way as on the switch bar.
            case 11:
                views.setImageViewResource(R.id.notice_toggle_one,
                        theme.rubberesRes);

                views.setImageViewResource(R.id.notice_toggle_two,
                        theme.processorRes);

                views.setImageViewResource(
                        R.id.notice_toggle_three,
                        StorageUtil.isWifiEnabled(ctx) ? theme.wifiGreenRes
                                : theme.wifiRes);

                ConnectivityManager gprsCmd1 = (ConnectivityManager) ctx
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                Class<?> temp1 = gprsCmd1.getClass();

                Boolean isMobileNetEnable1 = false;
                try {
                    Method method = temp1.getMethod("getMobileDataEnabled");
                    isMobileNetEnable1 = (Boolean) method.invoke(gprsCmd1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                views.setImageViewResource(R.id.notice_toggle_four,
                        isMobileNetEnable1 ? theme.mobilDataGreenRes
                                : theme.mobilDataRes);

                // Reads torchOn from the shared controller that ClickTask code 13 toggles, which
                // is why that press redraws the tool bar right away.
                views.setImageViewResource(R.id.notice_toggle_five,
                        FlashlightController.getInstance(ctx).torchOn ? theme.flashlightGreenRes
                                : theme.flashlightRes);

                AudioManager mAudioManager1 = (AudioManager) context
                        .getSystemService(Context.AUDIO_SERVICE);
                if (mAudioManager1.getRingerMode() == 2) {
                    views.setImageViewResource(R.id.notice_toggle_six,
                            theme.bellRes);

                } else if (mAudioManager1.getRingerMode() == 0) {
                    views.setImageViewResource(R.id.notice_toggle_six,
                            theme.muteRes);

                } else if (mAudioManager1.getRingerMode() == 1) {
                    views.setImageViewResource(R.id.notice_toggle_six,
                            theme.bellShockRes);
                }
                break;
        }

        Context ctx1 = CleanApplication.getAppContext();

        // Each button's click code doubles as its PendingIntent request code. Extras are ignored
        // when PendingIntents are matched, so the request code is what keeps the buttons' intents
        // apart. FLAG_CANCEL_CURRENT replaces any earlier intent built with the same code, so the
        // tool bar's wifi, data and ringer buttons add 100 to keep the switch bar's alive.
        switch (toggleNotificationId) {
            case 1:
                // Each bundle holds the click code that handleExtras reads back under
                // extra_key_which_click and hands to ClickTask. Switch bar codes 16 to 21 map to
                // slots one to six in order.
                Bundle ex1 = new Bundle();
                ex1.putInt("extra_key_which_click", 16);
                views.setOnClickPendingIntent(
                        R.id.notice_toggle_one_layout,
                        PendingIntent.getService(
                                ctx1,
                                16,
                                GuardService.buildCommandIntent(ctx1,
                                        2,
                                        ex1),
                                PendingIntent.FLAG_CANCEL_CURRENT));

                Bundle ex2 = new Bundle();
                ex2.putInt("extra_key_which_click", 17);
                views.setOnClickPendingIntent(
                        R.id.notice_toggle_two_layout,
                        PendingIntent.getService(
                                ctx1,
                                17,
                                GuardService.buildCommandIntent(ctx1,
                                        2,
                                        ex2),
                                PendingIntent.FLAG_CANCEL_CURRENT));

                Bundle ex3 = new Bundle();
                ex3.putInt("extra_key_which_click", 18);
                views.setOnClickPendingIntent(
                        R.id.notice_toggle_three_layout,
                        PendingIntent.getService(
                                ctx1,
                                18,
                                GuardService.buildCommandIntent(ctx1,
                                        2,
                                        ex3),
                                PendingIntent.FLAG_CANCEL_CURRENT));

                Bundle ex4 = new Bundle();
                ex4.putInt("extra_key_which_click", 19);
                views.setOnClickPendingIntent(
                        R.id.notice_toggle_four_layout,
                        PendingIntent.getService(
                                ctx1,
                                19,
                                GuardService.buildCommandIntent(ctx1,
                                        2,
                                        ex4),
                                PendingIntent.FLAG_CANCEL_CURRENT));

                Bundle ex5 = new Bundle();
                ex5.putInt("extra_key_which_click", 20);
                views.setOnClickPendingIntent(
                        R.id.notice_toggle_five_layout,
                        PendingIntent.getService(
                                ctx1,
                                20,
                                GuardService.buildCommandIntent(ctx1,
                                        2,
                                        ex5),
                                PendingIntent.FLAG_CANCEL_CURRENT));

                Bundle ex6 = new Bundle();
                ex6.putInt("extra_key_which_click", 21);
                views.setOnClickPendingIntent(
                        R.id.notice_toggle_six_layout,
                        PendingIntent.getService(
                                ctx1,
                                21,
                                GuardService.buildCommandIntent(ctx1,
                                        2,
                                        ex6),
                                PendingIntent.FLAG_CANCEL_CURRENT));
                break;
            case 11:
                // Tool bar codes are 10, 11, 16, 17, 13 and 21 for slots one to six. Its wifi,
                // data and ringer slots reuse the switch bar's click codes but use request codes
                // 116, 117 and 121.
                Bundle ex7 = new Bundle();
                ex7.putInt("extra_key_which_click", 10);
                views.setOnClickPendingIntent(
                        R.id.notice_toggle_one_layout,
                        PendingIntent.getService(
                                ctx1,
                                10,
                                GuardService.buildCommandIntent(ctx1,
                                        2,
                                        ex7),
                                PendingIntent.FLAG_CANCEL_CURRENT));

                Bundle ex8 = new Bundle();
                ex8.putInt("extra_key_which_click", 11);
                views.setOnClickPendingIntent(
                        R.id.notice_toggle_two_layout,
                        PendingIntent.getService(
                                ctx1,
                                11,
                                GuardService.buildCommandIntent(ctx1,
                                        2,
                                        ex8),
                                PendingIntent.FLAG_CANCEL_CURRENT));

                Bundle ex9 = new Bundle();
                ex9.putInt("extra_key_which_click", 16);
                views.setOnClickPendingIntent(
                        R.id.notice_toggle_three_layout,
                        PendingIntent.getService(
                                ctx1,
                                116,
                                GuardService.buildCommandIntent(ctx1,
                                        2,
                                        ex9),
                                PendingIntent.FLAG_CANCEL_CURRENT));

                Bundle ex10 = new Bundle();
                ex10.putInt("extra_key_which_click", 17);
                views.setOnClickPendingIntent(
                        R.id.notice_toggle_four_layout,
                        PendingIntent.getService(
                                ctx1,
                                117,
                                GuardService.buildCommandIntent(ctx1,
                                        2,
                                        ex10),
                                PendingIntent.FLAG_CANCEL_CURRENT));

                Bundle ex11 = new Bundle();
                ex11.putInt("extra_key_which_click", 13);
                views.setOnClickPendingIntent(
                        R.id.notice_toggle_five_layout,
                        PendingIntent.getService(
                                ctx1,
                                13,
                                GuardService.buildCommandIntent(ctx1,
                                        2,
                                        ex11),
                                PendingIntent.FLAG_CANCEL_CURRENT));

                Bundle ex12 = new Bundle();
                ex12.putInt("extra_key_which_click", 21);
                views.setOnClickPendingIntent(
                        R.id.notice_toggle_six_layout,
                        PendingIntent.getService(
                                ctx1,
                                121,
                                GuardService.buildCommandIntent(ctx1,
                                        2,
                                        ex12),
                                PendingIntent.FLAG_CANCEL_CURRENT));
                break;
        }
        notification.contentView = views;
        // FLAG_NO_CLEAR keeps the bar from being removed by a clear-all. The largest long as the
        // timestamp makes it the newest entry, and the max priority field is set only when
        // FeatureFlags reports that priority is supported.
        notification.flags = Notification.FLAG_HIGH_PRIORITY
                | Notification.FLAG_NO_CLEAR;
        notification.when = Long.MAX_VALUE;
        if (FeatureFlags.sSupportsPriority) {
            notification.priority = Notification.PRIORITY_MAX;
        }

        return notification;
    }

    /**
     * Runs one button press selected by click code. Most cases first ask a debouncer keyed by
     * their own code and return early on a repeated press. They then log the button through
     * reportClick with position equal to the code minus 9, e.g. 16 gives 7. Unknown codes,
     * including 0, do nothing.
     */
    public class ClickTask implements Runnable {
        public int whichClicked;

        public ClickTask(int which) {
            whichClicked = which;
        }

        @Override
        public void run() {
            switch (whichClicked) {

                case 10:
                    if (longThrottle.isQuickClick(10)) {
                        return;
                    }
                    TimeInfo timeInfo1 = new TimeInfo();
                    timeInfo1.operation = "t000_jr_app";
                    timeInfo1.entrance = "2";
                    // tab is "2" once the ENTER_APP record has a nonzero count, and "1" otherwise.
                    timeInfo1.tab = EntryRegistry.getRecord(EntryType.ENTER_APP).count != 0 ? "2"
                            : "1";
                    Analytics.trackOperation(timeInfo1);
                    reportClick(1);
                    CleanApplication.openMainPage(context, true);
                    AutoStartUtil.collapseStatusBar(context);
                    break;
                case 11:
                    // Logged before the throttle check, so a second press within 1500 ms is still
                    // counted here but does not open the boost screen again.
                    AppUtils.reportCoolerClick(false, "9");
                    if (longThrottle.isQuickClick(11)) {
                        return;
                    }
                    reportClick(2);

                    AutoStartUtil.collapseStatusBar(context);
                    Bundle entryExtras = new Bundle();
                    entryExtras.putInt("new_entry", 2);
                    Bundle route = AppUtils.createTransitBundle("BoostMainActivity", 1, "", entryExtras);
                    // The boost screen is started through a transit bundle built from the screen
                    // name and a new_entry extra of 2, using the launcher's context.
                    AppUtils.startTransitIntent(boostLauncher.context, route);
                    TimeInfo timeInfo = new TimeInfo();
                    timeInfo.operation = "c000_kjtz_cli";
                    timeInfo.entrance = "1";
                    Analytics.trackOperation(timeInfo);
                    break;
                case 12:
                    if (longThrottle.isQuickClick(12)) {
                        return;
                    }
                    reportClick(3);
                    AppListLoader loader = new AppListLoader(
                            context);
                    // The loader delivers its lists to RunningAppsCallback, which chooses the scan
                    // animation. The status bar is collapsed right after the load starts, without
                    // waiting for it.
                    loader.listener = new RunningAppsCallback(ToggleNotification.this);
                    loader.loadApps();
                    AutoStartUtil.collapseStatusBar(context);
                    break;
                case 13:
                    if (shortThrottle.isQuickClick(13)) {
                        return;
                    }
                    reportClick(4);
                    Context flashCtx = context;
                    FlashlightController flashlight = FlashlightController.getInstance(flashCtx);
                    try {
                        // A missing flash shows a toast. Any exception from the controller is
                        // swallowed. In every case the tool bar is then redrawn with source 1, so
                        // slot five matches torchOn.
                        if (flashlight.hasFlash()) {
                            if (flashlight.torchOn) {
                                flashlight.turnOff();
                            } else {
                                flashlight.turnOn();
                            }
                        } else {
                            Toast.makeText(flashCtx,
                                    flashCtx.getResources().getString(R.string.notification_toggle_noflash),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                    pendingSource = 1;
                    onForegroundReady();

                    TimeInfo timeInfo2 = new TimeInfo();
                    timeInfo2.operation = "c000_kjtz_cli";
                    timeInfo2.entrance = "4";
                    Analytics.trackOperation(timeInfo2);
                    break;
                case 14:
                    // screen brightness
                    if (longThrottle.isQuickClick(14)) {
                        return;
                    }
                    reportClick(5);
                    Intent intent;
                    // This device model and ZTE-branded devices get the system display settings
                    // screen; all others get the in-app brightness activity. A failure to start
                    // either is swallowed.
                    if ("GT-I8552".equalsIgnoreCase(Build.MODEL)
                            || FeatureFlags.isBrand("ZTE")) {
                        intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
                    } else {
                        intent = new Intent(context,
                                ToggleBrightSettingActivity.class);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                    }
                    AutoStartUtil.collapseStatusBar(context);
                    break;
                case 15:
                    if (longThrottle.isQuickClick(15)) {
                        return;
                    }
                    reportClick(6);
                    // Settings opens in a separate task kept out of recents, with the same 1500 ms
                    // debounce as the other screen-opening buttons.
                    Intent intent1 = new Intent(context, SettingActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                            | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent1);
                    AutoStartUtil.collapseStatusBar(context);
                    break;
                case 16:
                    if (shortThrottle.isQuickClick(16)) {
                        return;
                    }
                    reportClick(7);
                    // wifi
                    Context ctx = context;
                    WifiManager wifiManager = (WifiManager) ctx
                            .getSystemService(Context.WIFI_SERVICE);

                    // Without a wifi service there is nothing to switch. Otherwise the new state
                    // is the inverse of the current one, and no redraw happens here because the
                    // resulting WIFI_STATE_CHANGED broadcast reaches stateReceiver.
                    if (wifiManager == null) {
                        return;
                    }
                    wifiManager.setWifiEnabled(!StorageUtil
                            .isWifiEnabled(ctx));
                    break;
                case 17:
                    // mobile data
                    if (shortThrottle.isQuickClick(17)) {
                        return;
                    }
                    reportClick(8);
                    // When this flag is set, the press opens the system data usage screen from a
                    // fixed intent URI instead of switching data directly. Start failures are
                    // swallowed.
                    if (FeatureFlags.sUseDataUsagePage) {
                        AutoStartUtil.collapseStatusBar(context);
                        try {
                            Intent intentGprs = Intent
                                    .parseUri(
                                            "#Intent;action=android.intent.action.MAIN;category=com.android.settings.SHORTCUT;launchFlags=0x200000;component=com.android.settings/.Settings%24DataUsageSummaryActivity;end",
                                            0);
                            intentGprs.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intentGprs);
                        } catch (Exception e) {
                            e.toString();
                        }
                    } else {
                        ConnectivityManager gprsCmd = (ConnectivityManager) context
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                        Class<?> temp = gprsCmd.getClass();
                        Boolean isMobileNetEnable = false;
                        try {
                            Method method = temp.getMethod("getMobileDataEnabled");
                            isMobileNetEnable = (Boolean) method.invoke(gprsCmd);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The new state is the inverse of the reflective read, and a failed read
                        // counts as off, so the call then tries to enable data. Any resulting
                        // change to the mobile data setting reaches SettingsObserver, which
                        // redraws the switch bar.
                        boolean isTrys = !isMobileNetEnable;

                        Class<?> gprsCmdClass = gprsCmd.getClass();
                        Class<?>[] types = new Class[]{boolean.class};
                        try {
                            Method method1 = gprsCmdClass.getMethod(
                                    "setMobileDataEnabled", types);
                            method1.invoke(gprsCmd, isTrys);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 18:
                    if (longThrottle.isQuickClick(18)) {
                        return;
                    }
                    reportClick(9);
                    try {
                        AutoStartUtil.collapseStatusBar(context);
                        Intent intentPhoto = new Intent();
                        intentPhoto.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                        intentPhoto.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentPhoto);
                    } catch (Exception ex) {
                    }
                    break;
                case 19:
                    if (longThrottle.isQuickClick(19)) {
                        return;
                    }
                    reportClick(10);
                    AutoStartUtil.openCalculator(context);
                    break;
                case 20:
                    if (shortThrottle.isQuickClick(20)) {
                        return;
                    }
                    reportClick(11);

                    try {
                        boolean isRolate;
                        ContentResolver cr1 = context.getContentResolver();
                        // Flips auto-rotate between 1 and 0. If the setting is missing, getInt
                        // throws before putInt, so nothing is written. A successful write reaches
                        // SettingsObserver, which redraws the switch bar.
                        if (Settings.System.getInt(context
                                        .getContentResolver(),
                                Settings.System.ACCELEROMETER_ROTATION) == 1) {
                            isRolate = true;
                        } else {
                            isRolate = false;
                        }
                        Settings.System
                                .getUriFor(Settings.System.ACCELEROMETER_ROTATION);
                        Settings.System.putInt(cr1,
                                Settings.System.ACCELEROMETER_ROTATION,
                                isRolate ? 0 : 1);
                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                case 21:
                    if (shortThrottle.isQuickClick(21)) {
                        return;
                    }
                    // ringer mode: silent -> normal -> vibrate -> silent
                    reportClick(12);
                    // Nothing is redrawn here. The ringer change produces a RINGER_MODE_CHANGED
                    // broadcast, and stateReceiver refreshes the bars from it.
                    AudioManager audioManager = (AudioManager) context
                            .getSystemService(Context.AUDIO_SERVICE);

                    if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                        audioManager
                                .setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                        audioManager
                                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                        audioManager
                                .setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Logs a tog_fun_cli event whose position is the button number as a string, e.g. "12" for the
     * ringer button.
     */
    public final void reportClick(int id) {
        StatEvent some = new StatEvent();
        some.eventName = "tog_fun_cli";
        some.position = StringUtils.concat(id, "");
        Analytics.trackEvent(some);
    }

    /**
     * Re-posts whatever bars the current pendingSource selects, with the same checks as any other
     * refresh.
     */
    @Override
    public void release() {
        onForegroundReady();
    }

    /** Unhooks the receiver, the observers and the bus registrations when the service goes away. */
    public void destroy() {
        // Call at most once, because unregisterReceiver throws IllegalArgumentException for a
        // receiver that is no longer registered.
        this.context.unregisterReceiver(stateReceiver);
        this.context.getContentResolver().unregisterContentObserver(brightnessObserver);
        this.context.getContentResolver().unregisterContentObserver(settingsObserver);
        CleanApplication.eventBus.unregister(this);
        CleanApplication.eventBus.unregister(eventListener);
    }

    /**
     * If the switch bar is enabled, both bars are cancelled and each enabled bar is posted again
     * from source 0. Otherwise only the switch bar (35) is cancelled, and the tool bar is left as
     * it is.
     */
    public void onEventMainThread(MessageStub evt) {
        if (config.isPopularEnabled()) {
            pendingSource = 0;
            refreshState();
            onForegroundReady();
        } else {
            cancelToggle(35);
        }

    }

    /**
     * Redraws using the current pendingSource without cancelling first, so existing bars are
     * replaced in place.
     */
    public void onEventMainThread(ProviderStub evt) {
        onForegroundReady();
    }

    /**
     * Forces a full rebuild: both bars are cancelled, then each enabled bar is posted again from
     * source 0.
     */
    public void onEventMainThread(TimerStub evt) {
        pendingSource = 0;
        refreshState();
        onForegroundReady();
    }

    /**
     * Redraws only the tool bar, and only when it is enabled; otherwise pendingSource is left
     * untouched.
     */
    public void onEventMainThread(ToggleStub evt) {
        if (config.isZspeedEnabled()) {
            pendingSource = 1;
            onForegroundReady();
        }
    }
}
