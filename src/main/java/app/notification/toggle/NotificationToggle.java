/*
 * Keeps an ongoing status-bar notification with a row of tap targets and runs the action behind
 * each tap. onForegroundReady draws one of two layouts from live device state and wires every
 * target to a GuardService command intent that carries a click code. handleExtras reads that code
 * back and posts a ToggleAction that performs it 200 ms later. The constructor hooks a settings
 * observer, a broadcast receiver and the event bus, so Wi-Fi, ringer, data, rotation and
 * core-feature changes redraw or cancel the notification under id 2. The boost tap installs
 * scanListener on the BoostManager store, and its callbacks then drive a delayed toast.
 */
package app.notification.toggle;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.widget.RemoteViews;
import android.widget.Toast;

import app.ads.events.load.CoreFeatureGate;
import app.boost.BoostManager;
import app.boost.FloatWindowBooster;
import app.config.AppConfig;
import app.startup.util.AutoStartUtil;
import app.stats.Analytics;
import app.storage2.ClickDebouncer;
import app.storage2.StorageUtil;
import app.storage2.flags.FeatureFlags;
import app.ui.boost.toast.BoostAdToastController;
import app.ui.expandlist.RunningAppInfo;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.service.GuardService;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 常驻快捷通知栏
 *
 */
public class NotificationToggle extends ToggleNotificationBase {

    /**
     * Bound to the looper of the thread that constructs the toggle; handleExtras posts every
     * ToggleAction through it, so taps run on that thread.
     */
    public Handler handler = new Handler();

    /**
     * Receives boost callbacks once case 1 of ToggleAction installs it as the store listener.
     * onBoostFinished uses the toastController that only onMemoryBoosted creates, so
     * onMemoryBoosted must come first.
     */
    public final FloatWindowBooster.BoostListener scanListener = new FloatWindowBooster.BoostListener() {
        public BoostAdToastController toastController;
        // Boost delay kept from onMemoryBoosted until onBoostFinished hands it to scheduleToast.
        public float delay;

        @Override
        public void onProcessesLoaded(List<RunningAppInfo> runningAppInfos) {
        }

        @Override
        public void onMemoryBoosted(long delay) {
            this.delay = delay;
            // A new controller is made for each boost and starts its ad load here, ahead of the
            // scheduleToast call in onBoostFinished.
            this.toastController = new BoostAdToastController(3);
            this.toastController.loadAdIfAllowed();
            BoostManager.instance.scanCount = 3;
            BoostManager.instance.getStore().startBoost();
        }

        @Override
        public void onBoostFinished() {
            // Clearing the listener detaches this toggle from the store until the next boost tap
            // installs it again.
            BoostManager.instance.getStore().listener = null;
            this.toastController.scheduleToast(this.delay);
        }
    };

    public NotificationToggle(Context context)
    {
        super(context);

        // Both settings share one observer, so a change to either rebuilds the notification and
        // keeps the mobile-data and rotation icons of the alternate layout current.
        ContentResolver contentResolver = this.context.getContentResolver();
        SettingsObserver observer = new SettingsObserver(this, null);
        contentResolver.registerContentObserver(Settings.Secure.getUriFor("mobile_data"), false, observer);
        contentResolver.registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"), false, observer);

        // These broadcasts go to stateReceiver so the icons follow Wi-Fi, ringer and data changes
        // made outside the notification.
        IntentFilter stateFilter = new IntentFilter();
        stateFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        stateFilter.addAction("android.media.RINGER_MODE_CHANGED");
        stateFilter.addAction("android.net.wifi.STATE_CHANGE");
        stateFilter.addAction("android.intent.action.ANY_DATA_STATE");
        this.context.registerReceiver(stateReceiver, stateFilter);

        // Registering makes onEventMainThread receive CoreFeatureGate events.
        CleanApplication.eventBus.register(this);

        // Debounces the boost tap in case 1, with the interval set to 2000 ms.
        pollConfig = new ClickDebouncer();
        pollConfig.intervalMs = 2000L;

        new BoostToggleCoordinator(this.context);
    }

    /**
     * Each handled action triggers the same full redraw; a null intent or a null action is
     * ignored.
     */
    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (action == null) return;

            if (action.equals("android.net.wifi.WIFI_STATE_CHANGED"))
            {
                onForegroundReady();
            }
            if (action.equals("android.media.RINGER_MODE_CHANGED"))
            {
                onForegroundReady();
            }
            if (action.equals("android.intent.action.ANY_DATA_STATE"))
            {
                onForegroundReady();
            }
        }
    };

    /**
     * Initialised after the base constructor has run and before the constructor body; case 7 reads
     * it when the data-usage page is not used.
     */
    public ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");

    public ClickDebouncer pollConfig;

    /**
     * 收集所有在主线程的事件
     */
    public void onEventMainThread(CoreFeatureGate event) {
        // Gate on draws or redraws the notification; gate off removes the notification under id 2,
        // the same id onForegroundReady posts with.
        if (event.isCoreFeatureEnabled()) {
            onForegroundReady();
        } else {
            cancelToggle(2);
        }
    }

    @Override
    public void handleExtras(Bundle extras) {
        if (extras == null) {
            return;
        }
        // getInt returns 0 when the key is absent, so extras without a click code run case 0 and
        // open the main page.
        int clickToggle = extras.getInt("extra_key_which_click");
        // Taps are dropped until settings have loaded and while the user has the toggle disabled.
        if (!AppConfig.AppContextHolder.settings.loaded) {
            return;
        }
        if (!AppConfig.AppContextHolder.settings.isToggleEnabled()) {
            return;
        }
        this.handler.postDelayed(new ToggleAction(clickToggle), 200L);
    }

    /**
     * Maps a click code to its action. The codes come from buildClickExtras in onForegroundReady:
     * 0 for the icon area, 1 to 5 for the normal layout's slots and 6 to 10 for the alternate
     * layout's. Unknown codes do nothing. Actions that change a shown state call onForegroundReady
     * so the icon follows.
     */
    public class ToggleAction implements Runnable {
        public int action;

        public ToggleAction(int enumClick) {
            this.action = enumClick;
        }

        @Override
        public void run() {
            switch (action) {
                case 0:
                    Analytics.logEvent("notice_fun_cli", 11);
                    CleanApplication.openMainPage(NotificationToggle.this.context, false);
                    try {
                        NotificationToggle.collapseStatusBar(NotificationToggle.this.context);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                // Installs scanListener on the store before loadRunningApps(), so the boost callbacks reach
                // it.
                case 1:
                    // When pollConfig reports a quick click, the tap is dropped before it is
                    // logged or the shade is collapsed.
                    if (NotificationToggle.this.pollConfig.isQuickClick(1)) {
                        return;
                    }
                    Analytics.logEvent("notice_fun_cli", 1);
                    collapseStatusBar(NotificationToggle.this.context);
                    BoostManager.instance.getStore().listener = NotificationToggle.this.scanListener;
                    BoostManager.instance.getStore().loadRunningApps();
                    return;
                case 2:
                    Analytics.logEvent("notice_fun_cli", 2);
                    try {
                        collapseStatusBar(NotificationToggle.this.context);
                        Intent cameraIntent = new Intent();
                        cameraIntent.setAction("android.media.action.STILL_IMAGE_CAMERA");
                        // startActivity needs this flag when called from a non-activity context.
                        cameraIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        NotificationToggle.this.context.startActivity(cameraIntent);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                case 3:
                    Analytics.logEvent("notice_fun_cli", 3);
                    // A rapid tap does nothing here, not even the no-flash toast.
                    if (!AutoStartUtil.isRapidClick()) {
                        FlashlightController controller = FlashlightController.getInstance(NotificationToggle.this.context);
                        if (controller.hasFlash()) {
                            // torchOn is the controller's current state, so each tap flips it, and
                            // the redraw then swaps the flashlight icon in slot three.
                            if (controller.torchOn) {
                                controller.turnOff();
                            } else {
                                controller.turnOn();
                            }
                            onForegroundReady();
                            return;
                        }
                        // Devices without a flash get a toast and no redraw.
                        Toast.makeText(NotificationToggle.this.context, NotificationToggle.this.context.getResources().getString(R.string.notification_toggle_noflash), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    return;
                case 4:
                    Analytics.logEvent("notice_fun_cli", 4);
                    AutoStartUtil.openCalculator(NotificationToggle.this.context);
                    return;
                case 5:
                    Analytics.logEvent("notice_fun_cli", 5);
                    Analytics.logTap("notice_fun_two");
                    // Slot five of the normal layout switches to the alternate layout; the flag is
                    // stored in settings and read back by onForegroundReady.
                    AppConfig.AppContextHolder.settings.setAlternateLayout(true);
                    onForegroundReady();
                    return;
                case 6:
                    Analytics.logEvent("notice_fun_cli", 6);
                    // isWifiOpen is the target state, the inverse of the current one: if Wi-Fi is
                    // on it becomes false and Wi-Fi is turned off.
                    boolean isWifiOpen = !StorageUtil.isWifiEnabled(NotificationToggle.this.context);
                    WifiManager mWifiManager = (WifiManager) NotificationToggle.this.context.getSystemService(Context.WIFI_SERVICE);
                    // A rapid tap skips the change but still redraws.
                    if (mWifiManager != null && !AutoStartUtil.isRapidClick()) {
                        mWifiManager.setWifiEnabled(isWifiOpen);
                    }
                    onForegroundReady();
                    return;
                case 7:
                    Analytics.logEvent("notice_fun_cli", 7);
                    // With sUseDataUsagePage set, the tap opens the system data usage screen
                    // instead of flipping mobile data directly.
                    if (FeatureFlags.sUseDataUsagePage) {
                        collapseStatusBar(NotificationToggle.this.context);
                        try {
                            Intent intent = Intent.parseUri("#Intent;action=android.intent.action.MAIN;category=com.android.settings.SHORTCUT;launchFlags=0x200000;component=com.android.settings/.Settings%24DataUsageSummaryActivity;end", 0);
                            // setFlags replaces the launch flags parsed from the URI with
                            // FLAG_ACTIVITY_NEW_TASK alone, which startActivity needs from a
                            // non-activity context.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            NotificationToggle.this.context.startActivity(intent);
                            return;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            return;
                        }
                    }
                    Class<?> managerClass = NotificationToggle.this.connectivityManager.getClass();
                    // originSwitchOff holds what getMobileDataEnabled returns, or false when the
                    // reflective call fails, so a failed read leads to a request to enable data.
                    Boolean originSwitchOff = Boolean.valueOf(false);
                    try {
                        originSwitchOff = (Boolean) managerClass.getMethod("getMobileDataEnabled", new Class[0]).invoke(NotificationToggle.this.connectivityManager, new Object[0]);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    Boolean isMobileNetOpen = Boolean.valueOf(!originSwitchOff.booleanValue());
                    try {
                        // Any failure in the reflective setter is printed and the tap has no
                        // effect. There is no redraw here; the data-state receiver and the
                        // mobile_data observer registered in the constructor redraw after the
                        // change.
                        Method setMethod = managerClass.getMethod("setMobileDataEnabled", new Class[]{Boolean.TYPE});
                        setMethod.invoke(NotificationToggle.this.connectivityManager, new Object[]{isMobileNetOpen});
                        return;
                    } catch (Exception exception2) {
                        exception2.printStackTrace();
                        return;
                    }
                case 8:
                    Analytics.logEvent("notice_fun_cli", 8);
                    try {
                        ContentResolver contentResolver = NotificationToggle.this.context.getContentResolver();
                        // Writes the opposite of the current auto-rotate value: 1 becomes 0, and
                        // anything else becomes 1. A missing setting throws
                        // SettingNotFoundException and nothing is written. The
                        // accelerometer_rotation observer takes care of the redraw.
                        boolean flag = Settings.System.getInt(NotificationToggle.this.context.getContentResolver(), "accelerometer_rotation") == 1;
                        Settings.System.getUriFor("accelerometer_rotation");
                        Settings.System.putInt(contentResolver, "accelerometer_rotation", flag ? 0 : 1);
                        return;
                    } catch (SettingNotFoundException e3) {
                        e3.printStackTrace();
                        return;
                    }
                case 9:
                    Analytics.logEvent("notice_fun_cli", 9);
                    AudioManager audioManager = (AudioManager) NotificationToggle.this.context.getSystemService("audio");
                    // AudioManager uses 0 for silent, 1 for vibrate and 2 for normal, so taps
                    // cycle normal to vibrate to silent and back to normal.
                    if (audioManager.getRingerMode() == 0) {
                        audioManager.setRingerMode(2);
                    } else if (audioManager.getRingerMode() == 1) {
                        audioManager.setRingerMode(0);
                    } else if (audioManager.getRingerMode() == 2) {
                        audioManager.setRingerMode(1);
                    }
                    onForegroundReady();
                    return;
                case 10:
                    Analytics.logEvent("notice_fun_cli", 10);
                    Analytics.logTap("notice_fun_one");
                    // Slot five of the alternate layout returns to the normal layout.
                    AppConfig.AppContextHolder.settings.setAlternateLayout(false);
                    onForegroundReady();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Rebuilds the whole notification from current state on every call and posts it under id 2;
     * nothing is drawn while the feature flag or the user setting is off. The normal layout shows
     * boost, camera, flashlight and calculator. The alternate layout shows Wi-Fi, mobile data,
     * rotation lock and ringer mode. Slot five switches between the two layouts.
     */
    @Override
    public void onForegroundReady() {
        if (FeatureFlags.notificationToggleEnabled && AppConfig.AppContextHolder.settings.isToggleEnabled()) {
            String tickerText;
            // A failed string lookup falls back to an empty ticker text.
            try {
                tickerText = context.getResources().getString(R.string.notification_toggle_open);
            } catch (Exception e) {
                tickerText = null;
            }
            Notification notification = new Notification();
            notification.icon = R.drawable.notification_common_icon_speed;
            if (tickerText == null) {
                tickerText = "";
            }
            notification.tickerText = tickerText;
            ToggleIntentHelper binder = new ToggleIntentHelper(context);
            RemoteViews remoteViews = new RemoteViews(binder.context.getPackageName(),
                    R.layout.notification_toggle_layout);
            // i first holds the drawable for slot five, the right arrow in the normal layout and
            // the left arrow in the alternate one. It is later reused for slot five's click code.
            int i;
            if (!AppConfig.AppContextHolder.settings.isAlternateLayout())
            {
                remoteViews.setImageViewResource(R.id.notice_toggle_one, R.drawable.notification_toggle_boost);
                remoteViews.setImageViewResource(R.id.notice_toggle_two, R.drawable.notification_toggle_camera);
                // The flashlight icon mirrors torchOn as reported by
                // FlashlightController.getInstance.
                FlashlightController lightController = FlashlightController.getInstance(CleanApplication.getAppContext());
                if (lightController.torchOn) {
                    remoteViews.setImageViewResource(R.id.notice_toggle_three, R.drawable.notification_toggle_flashlight_on);
                } else{
                    remoteViews.setImageViewResource(R.id.notice_toggle_three, R.drawable.notification_toggle_flashlight_off);
                }
                remoteViews.setImageViewResource(R.id.notice_toggle_four, R.drawable.notification_toggle_cal);
                i = R.drawable.notification_toggle_right;
            } else {
                if (StorageUtil.isWifiEnabled(CleanApplication.getAppContext())) {
                    remoteViews.setImageViewResource(R.id.notice_toggle_one, R.drawable.notification_toggle_wifi_on);
                } else {
                    remoteViews.setImageViewResource(R.id.notice_toggle_one, R.drawable.notification_toggle_wifi_off);
                }
                binder.connectivityManager = (ConnectivityManager) CleanApplication.getAppContext().
                        getSystemService(Context.CONNECTIVITY_SERVICE);
                Class<?> managerClass = binder.connectivityManager.getClass();
                // When the reflective read fails, the value stays false and the mobile-data icon
                // shows off.
                Boolean originSwitchOff = Boolean.valueOf(false);
                try {
                    originSwitchOff = (Boolean) managerClass.getMethod("getMobileDataEnabled", new Class[0]).invoke(binder.connectivityManager, new Object[0]);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (originSwitchOff.booleanValue()) {
                    remoteViews.setImageViewResource(R.id.notice_toggle_two, R.drawable.notification_toggle_mobile_on);
                } else {
                    remoteViews.setImageViewResource(R.id.notice_toggle_two, R.drawable.notification_toggle_mobile_off);
                }
                try {
                    CleanApplication.getAppContext().getContentResolver();
                    // Auto-rotate on (1) shows the lock_off icon and any other value shows
                    // lock_on. If the setting is missing, the exception is printed and slot three
                    // gets no image from this code.
                    if( (Settings.System.getInt(CleanApplication.getAppContext()
                    .getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION) == 1) ?
                    true : false){
                        remoteViews.setImageViewResource(R.id.notice_toggle_three
                                ,R.drawable.notification_toggle_lock_off);
                    } else
                        remoteViews.setImageViewResource(R.id.notice_toggle_three
                                , R.drawable.notification_toggle_lock_on);
                } catch (SettingNotFoundException e3) {
                    e3.printStackTrace();
                }
                AudioManager audioManager = (AudioManager) CleanApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
                // The ringer mode picks slot four's icon: 2 shows noise, 0 shows no noise and 1
                // shows shake; any other value leaves it unset.
                int ringerMode = audioManager.getRingerMode();
                if (ringerMode == 2) {
                    remoteViews.setImageViewResource(R.id.notice_toggle_four, R.drawable.notification_toggle_noise);
                } else if (ringerMode == 0) {
                    remoteViews.setImageViewResource(R.id.notice_toggle_four, R.drawable.notification_toggle_no_noise);
                } else if (ringerMode == 1) {
                    remoteViews.setImageViewResource(R.id.notice_toggle_four, R.drawable.notification_toggle_shake);
                }
                i = R.drawable.notification_toggle_left;
            }
            remoteViews.setImageViewResource(R.id.notice_toggle_five, i);
            // The icon area sends click code 0, which opens the main page, in both layouts.
            Intent playIntent = GuardService.buildCommandIntent(CleanApplication.getAppContext(), 2, binder.buildClickExtras(0));
            binder.setClickIntent(remoteViews, CleanApplication.getAppContext(), playIntent, R.id.notice_toggle_icon_layout, 6);
            Intent playIntent2;
            Intent playIntent3;
            Intent playIntent4;
            // Slots one to four send codes 6 to 9 in the alternate layout and 1 to 4 in the normal
            // one. i becomes slot five's code, 10 or 5, and either code switches to the other
            // layout.
            if (AppConfig.AppContextHolder.settings.isAlternateLayout()) {
                playIntent = GuardService.buildCommandIntent(CleanApplication.getAppContext(), 2, binder.buildClickExtras(6));
                playIntent2 = GuardService.buildCommandIntent(CleanApplication.getAppContext(), 2, binder.buildClickExtras(7));
                playIntent3 = GuardService.buildCommandIntent(CleanApplication.getAppContext(), 2, binder.buildClickExtras(8));
                playIntent4 = GuardService.buildCommandIntent(CleanApplication.getAppContext(), 2, binder.buildClickExtras(9));
                i = 10;
            } else {
                playIntent = GuardService.buildCommandIntent(CleanApplication.getAppContext(), 2, binder.buildClickExtras(1));
                playIntent2 = GuardService.buildCommandIntent(CleanApplication.getAppContext(), 2, binder.buildClickExtras(2));
                playIntent3 = GuardService.buildCommandIntent(CleanApplication.getAppContext(), 2, binder.buildClickExtras(3));
                playIntent4 = GuardService.buildCommandIntent(CleanApplication.getAppContext(), 2, binder.buildClickExtras(4));
                i = 5;
            }
            Intent playIntent5 = GuardService.buildCommandIntent(CleanApplication.getAppContext(), 2, binder.buildClickExtras(i));
            // Each call binds one slot's layout to its intent; the last argument differs per
            // target, 6 for the icon area and 1 to 5 for the slots.
            binder.setClickIntent(remoteViews, CleanApplication.getAppContext(), playIntent, R.id.notice_toggle_one_layout, 1);
            binder.setClickIntent(remoteViews, CleanApplication.getAppContext(), playIntent2, R.id.notice_toggle_two_layout, 2);
            binder.setClickIntent(remoteViews, CleanApplication.getAppContext(), playIntent3, R.id.notice_toggle_three_layout, 3);
            binder.setClickIntent(remoteViews, CleanApplication.getAppContext(), playIntent4, R.id.notice_toggle_four_layout, 4);
            binder.setClickIntent(remoteViews, CleanApplication.getAppContext(), playIntent5, R.id.notice_toggle_five_layout, 5);
            notification.contentView = remoteViews;
            // The user cannot swipe it away.
            notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_HIGH_PRIORITY;
            notification.when = System.currentTimeMillis() + 1471228928;
            // PRIORITY_MAX is applied only when sSupportsPriority is set; otherwise only the
            // high-priority flag above is set.
            if (FeatureFlags.sSupportsPriority) {
                notification.priority = Notification.PRIORITY_MAX;
            }
            // Id 2 is the one cancelToggle uses in refreshState and onEventMainThread, so every
            // redraw and cancel targets this same notification.
            showNotification(notification, 2);
        }
    }

    @Override
    public void refreshState() {
        // Refreshing removes the notification under id 2; the next onForegroundReady call draws it
        // again.
        cancelToggle(2);
    }

    @Override
    public void release() {
    }

    /**
     * Collapses the notification shade by calling collapsePanels, found by reflection, on the
     * statusbar system service. Any failure, including a null service or an absent method, is
     * printed and swallowed, so the calling tap's action still goes ahead.
     */
    public static void collapseStatusBar(Context mContext) {
        try {
            Object statusBarManager = mContext.getSystemService("statusbar");
            Method method = statusBarManager.getClass().getMethod("collapsePanels");
            method.invoke(statusBarManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
