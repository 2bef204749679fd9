/*
 * Finds installed apps whose broadcast receivers start on sixteen system events, and turns those
 * receivers on or off through root shell `pm` commands; the rest of the class is unrelated static
 * helpers for status-bar layout, colours, sizes, CPU time, temperature and preferences. The usual
 * flow runs in three steps. getAutoStartApps builds one ToggleableItem per package with event
 * bitmasks. filterUnblockedApps then drops packages listed in preferences. setAutoStartEnabled or
 * setAutoStartEnabledForApps then turn each item's receiver names into shell lines. The
 * AUTO_START_* bits tie the scan, the labels and the intents together, so all three must change in
 * step.
 */
package app.startup.util;

import app.cpu.temp.CpuTempUtils;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import app.analytics2.PreferenceCache;
import app.analytics2.RootConfig;
import app.cache.FileUtils;
import app.cache.PrefsHelper;
import app.cache.model.AppCacheEntry;
import app.cache.scan.AppCacheManager;
import cleanup.scan.events.CpuStats;
import app.config.AppConfig;
import app.monitor.model.Temperature;
import app.notification.state.ToggleIconSet;
import app.prefs.PrefsWrapper;
import app.storage2.AppUtils;
import app.storage2.StorageUtil;
import app.storage2.ThermalSensorPaths;
import app.storage2.log.Logger;
import app.storage2.size.FormattedSize;
import app.ui.expandlist.ToggleableItem;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AutoStartUtil {
    /**
     * Epoch millis of the last click that isRapidClick accepted; a single value shared by every
     * caller, starting at 0.
     */
    public static long lastClickTime;

    public static boolean isEitherNull(Object one, Object two) {
        return one == null || two == null;
    }

    /**
     * A click within 500 ms of the last accepted one is rapid and does not move the timestamp, so
     * the window counts from the last accepted click. Example: accepted at 1000, a call at 1300
     * gives diff 300 and returns true with 1000 kept; a call at 1600 gives diff 600, returns false
     * and stores 1600. A diff of zero or less (same millisecond or clock moved back) is treated as
     * not rapid.
     */
    public static boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - lastClickTime;
        if (0 < diff && diff < 500L) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * True when any bit of target is set in flags; with the single-bit AUTO_START_* constants it
     * is a membership test, e.g. flags 5 (boot and package-changed) with target 4 gives true.
     */
    public static boolean hasFlag(int flags, int target) {
        return (flags & target) != 0;
    }

    /**
     * Precondition: at least one argument is null. Nulls order after non-null values: (null, x)
     * gives 1, (x, null) gives -1, (null, null) gives 0, and two non-null values throw
     * IllegalStateException, so callers must compare those themselves.
     */
    public static int compareNullable(Object lhs, Object rhs) {
        if (lhs == null && rhs == null) {
            return 0;
        }
        if (lhs == null) {
            return 1;
        }
        if (rhs != null) {
            throw new IllegalStateException("At least one of the them must be null! Otherwise can't entry this method!");
        }
        return -1;
    }


    public static boolean isAutoBrightnessOn(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        boolean automicBrightness = false;
        try {
            // A device without the brightness-mode setting throws SettingNotFoundException, which
            // leaves the result false.
            automicBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            //当设置获取不到时，不做处理
        }

        return automicBrightness;
    }

    /**
     * Skins 1 to 5 differ only in preview background, icon, flashlight, wifi, data and rotate
     * drawables; cpu, brightness, custom, camera and calendar are shared. Any other index returns
     * a new set with no field assigned here.
     */
    public static ToggleIconSet getToggleIconSet(int skinIndex) {
        ToggleIconSet set = new ToggleIconSet();
        switch (skinIndex) {
            case 2: {
                set.previewBackground = R.drawable.notification_toggle_theme_preview_bg_alpha;
                set.icon = R.drawable.notification_toggle_pink_icon;
                set.cpu = R.drawable.notification_toggle_cpu;
                set.flashlight = R.drawable.notification_toggle_pink_flashlight;
                set.brightness = R.drawable.notification_toggle_brigntness;
                set.custom = R.drawable.notification_toggle_custom;
                set.wifi = R.drawable.notification_toggle_pink_wifi;
                set.data = R.drawable.notification_toggle_pink_data;
                set.camera = R.drawable.notification_toggle_camera;
                set.calendar = R.drawable.notification_toggle_cal;
                set.rotate = R.drawable.notification_toggle_pink_rotate;
                break;
            }
            case 3: {
                set.previewBackground = R.drawable.notification_toggle_theme_preview_bg_white;
                set.icon = R.drawable.notification_toggle_black_icon;
                set.cpu = R.drawable.notification_toggle_cpu;
                set.flashlight = R.drawable.notification_toggle_black_flashlight;
                set.brightness = R.drawable.notification_toggle_brigntness;
                set.custom = R.drawable.notification_toggle_custom;
                set.wifi = R.drawable.notification_toggle_black_wifi;
                set.data = R.drawable.notification_toggle_black_data;
                set.camera = R.drawable.notification_toggle_camera;
                set.calendar = R.drawable.notification_toggle_cal;
                set.rotate = R.drawable.notification_toggle_black_rotate;
                break;
            }
            case 4: {
                set.previewBackground = R.drawable.notification_toggle_theme_preview_bg_black;
                set.icon = R.drawable.notification_toggle_silver_icon;
                set.cpu = R.drawable.notification_toggle_cpu;
                set.flashlight = R.drawable.notification_toggle_silver_flashlight;
                set.brightness = R.drawable.notification_toggle_brigntness;
                set.custom = R.drawable.notification_toggle_custom;
                set.wifi = R.drawable.notification_toggle_silver_wifi;
                set.data = R.drawable.notification_toggle_silver_data;
                set.camera = R.drawable.notification_toggle_camera;
                set.calendar = R.drawable.notification_toggle_cal;
                set.rotate = R.drawable.notification_toggle_silver_rotate;
                break;
            }
            case 5: {
                set.previewBackground = R.drawable.notification_toggle_theme_preview_bg_black;
                set.icon = R.drawable.notification_toggle_golden_icon;
                set.cpu = R.drawable.notification_toggle_cpu;
                set.flashlight = R.drawable.notification_toggle_golden_flashlight;
                set.brightness = R.drawable.notification_toggle_brigntness;
                set.custom = R.drawable.notification_toggle_custom;
                set.wifi = R.drawable.notification_toggle_golden_wifi;
                set.data = R.drawable.notification_toggle_golden_data;
                set.camera = R.drawable.notification_toggle_camera;
                set.calendar = R.drawable.notification_toggle_cal;
                set.rotate = R.drawable.notification_toggle_golden_rotate;
                break;
            }
            case 1: {
                set.previewBackground = R.drawable.notification_toggle_theme_preview_bg_alpha;
                set.icon = R.drawable.notification_toggle_icon;
                set.cpu = R.drawable.notification_toggle_cpu;
                set.flashlight = R.drawable.notification_toggle_green_flashlight;
                set.brightness = R.drawable.notification_toggle_brigntness;
                set.custom = R.drawable.notification_toggle_custom;
                set.wifi = R.drawable.notification_toggle_green_wifi;
                set.data = R.drawable.notification_toggle_green_data;
                set.camera = R.drawable.notification_toggle_camera;
                set.calendar = R.drawable.notification_toggle_cal;
                set.rotate = R.drawable.notification_toggle_green_rotate;
                break;
            }
            default:
                // unknown skin: an empty icon set
                return set;
        }
        // The bell is shared by all five skins and is set after the switch, so the default branch,
        // which returns early, never gets it.
        set.sound = R.drawable.notification_toggle_bell;
        return set;
    }

    /**
     * Reads this app's own package info; any failure is printed and yields 0.
     */
    public static int getVersionCode(Context ctx) {
        PackageManager manager = ctx.getPackageManager();
        int code = 0;
        try {
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);

            code = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * The status-bar service and its collapsePanels method are reached by reflection. Any failure,
     * including a null service or a missing method, is caught and only printed, so the call never
     * throws.
     */
    public static void collapseStatusBar(Context context) {
        try {
            Object statusBarManager = context.getSystemService("statusbar");
            Method collapse;
            collapse = statusBarManager.getClass().getMethod("collapsePanels");
            collapse.invoke(statusBarManager);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect.
     * LAYOUT_FULLSCREEN lets content draw under the status bar, which is why
     * padHeightWithStatusBar and addStatusBarMarginTop exist to push content back down.
     */
    public static void applyStatusBarColor(Activity activity) {
        int statusColor = activity.getResources().getColor(R.color.status_bar_color);
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Each flag is one bit, 0 to 15, and the order matters. getAutoStartApps starts at this bit
     * and shifts left until createAutoStartIntent returns null. A new condition must take the next
     * free bit and get a case there and a branch in getAutoStartConditionNames, or the scan stops
     * before reaching it.
     */
    public static final int AUTO_START_ON_BOOT = 1;
    public static final int AUTO_START_ON_CONNECTIVITY_CHANGE = 1 << 1;
    public static final int AUTO_START_ON_PACKAGE_CHANGED = 1 << 2;
    public static final int AUTO_START_ON_PACKAGE_ADDED = 1 << 3;
    public static final int AUTO_START_ON_PACKAGE_REMOVED = 1 << 4;
    public static final int AUTO_START_ON_PACKAGE_REPLACED = 1 << 5;
    public static final int AUTO_START_ON_ANY_DATA_STATE = 1 << 6;
    public static final int AUTO_START_ON_NEW_OUTGOING_CALL = 1 << 7;
    public static final int AUTO_START_ON_PHONE_STATE = 1 << 8;
    public static final int AUTO_START_ON_USER_PRESENT = 1 << 9;
    public static final int AUTO_START_ON_WIFI_STATE_CHANGED = 1 << 10;
    public static final int AUTO_START_ON_WIFI_ENABLE_STATE_CHANGED = 1 << 11;
    public static final int AUTO_START_ON_TIME_SET = 1 << 12;
    public static final int AUTO_START_ON_BLUETOOTH_ENABLE_STATE_CHANGED = 1 << 13;
    public static final int AUTO_START_ON_POWER_CONNECTED = 1 << 14;
    public static final int AUTO_START_ON_POWER_DISCONNECTED = 1 << 15;

    /**
     * Adds the status-bar height to whatever height the params already hold, so it expects a fixed
     * pixel height and params already attached. Each call adds again, so calling it twice pads
     * twice.
     */
    public static void padHeightWithStatusBar(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height += getStatusBarHeight();
        view.setLayoutParams(params);
    }

    /**
     * Views whose params carry no margins are left untouched. Like the height variant, every call
     * adds the status-bar height once more.
     */
    public static void addStatusBarMarginTop(View mContentView) {
        ViewGroup.LayoutParams layoutParams = mContentView.getLayoutParams();
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) return;

        ViewGroup.MarginLayoutParams paramsWrapper = (ViewGroup.MarginLayoutParams) layoutParams;
        paramsWrapper.topMargin += getStatusBarHeight();
        mContentView.setLayoutParams(paramsWrapper);
    }

    /**
     * Yields one localized label per set bit, lowest bit first. Bits above 15 are ignored and 0
     * gives an empty list. Example: flags 513 (bits 0 and 9) gives the boot label followed by the
     * user-present label.
     */
    public static ArrayList<String> getAutoStartConditionNames(Context context, int autoStartFlags) {
        ArrayList<String> out = new ArrayList<>();
        if (hasFlag(autoStartFlags, AUTO_START_ON_BOOT)) {
            out.add(context.getString(R.string.auto_start_on_boot));
        }
        if (hasFlag(autoStartFlags, AUTO_START_ON_CONNECTIVITY_CHANGE)) {
            out.add(context.getString(R.string.auto_start_on_connectivity_change));
        }
        if (hasFlag(autoStartFlags, AUTO_START_ON_PACKAGE_CHANGED)) {
            out.add(context.getString(R.string.auto_start_on_package_changed));
        }
        if (hasFlag(autoStartFlags, AUTO_START_ON_PACKAGE_ADDED)) {
            out.add(context.getString(R.string.auto_start_on_package_added));
        }
        if (hasFlag(autoStartFlags, AUTO_START_ON_PACKAGE_REMOVED)) {
            out.add(context.getString(R.string.auto_start_on_package_removed));
        }
        if (hasFlag(autoStartFlags, AUTO_START_ON_PACKAGE_REPLACED)) {
            out.add(context.getString(R.string.auto_start_on_package_replaced));
        }
        if (hasFlag(autoStartFlags, AUTO_START_ON_ANY_DATA_STATE)) {
            out.add(context.getString(R.string.auto_start_on_any_data_state));
        }
        if (hasFlag(autoStartFlags, AUTO_START_ON_NEW_OUTGOING_CALL)) {
            out.add(context.getString(R.string.auto_start_on_outgoing_call));
        }
        if (hasFlag(autoStartFlags, AUTO_START_ON_PHONE_STATE)) {
            out.add(context.getString(R.string.auto_start_on_phone_state_changed));
        }
        if (hasFlag(autoStartFlags, AUTO_START_ON_USER_PRESENT)) {
            out.add(context.getString(R.string.auto_start_on_user_present));
        }
        if (hasFlag(autoStartFlags, AUTO_START_ON_WIFI_STATE_CHANGED)) {
            out.add(context.getString(R.string.auto_start_on_wifi_state_change));
        }
        if (hasFlag(autoStartFlags, AUTO_START_ON_WIFI_ENABLE_STATE_CHANGED)) {
            out.add(context.getString(R.string.auto_start_on_wifi_enable_change));
        }
        if (hasFlag(autoStartFlags, AUTO_START_ON_TIME_SET)) {
            out.add(context.getString(R.string.auto_start_on_time_set));
        }
        if (hasFlag(autoStartFlags, AUTO_START_ON_BLUETOOTH_ENABLE_STATE_CHANGED)) {
            out.add(context.getString(R.string.auto_start_on_bluetooth_state_change));
        }
        if (hasFlag(autoStartFlags, AUTO_START_ON_POWER_CONNECTED)) {
            out.add(context.getString(R.string.auto_start_on_power_connected));
        }
        if (hasFlag(autoStartFlags, AUTO_START_ON_POWER_DISCONNECTED)) {
            out.add(context.getString(R.string.auto_start_on_power_disconnected));
        }
        return out;
    }

    /**
     * Maps exactly one flag to the broadcast intent that receivers for that event declare.
     * Combined flags or any other value return null, and that null is what ends the scan loop in
     * getAutoStartApps.
     */
    public static Intent createAutoStartIntent(int autoStartFlag) {
        switch (autoStartFlag) {
            case AUTO_START_ON_BOOT:
                return new Intent(Intent.ACTION_BOOT_COMPLETED);
            case AUTO_START_ON_CONNECTIVITY_CHANGE:
                return new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
            case AUTO_START_ON_PACKAGE_CHANGED:
                // Package broadcast filters normally declare the "package" data scheme. An intent
                // without a matching data URI would not match such filters, so the four package
                // intents carry an empty package URI.
                return new Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.fromParts("package", "", ""));
            case AUTO_START_ON_PACKAGE_ADDED:
                return new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", "", ""));
            case AUTO_START_ON_PACKAGE_REMOVED:
                return new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", "", ""));
            case AUTO_START_ON_PACKAGE_REPLACED:
                return new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.fromParts("package", "", ""));
            case AUTO_START_ON_ANY_DATA_STATE:
                return new Intent("android.intent.action.ANY_DATA_STATE");
            case AUTO_START_ON_NEW_OUTGOING_CALL:
                return new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
            case AUTO_START_ON_PHONE_STATE:
                return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            case AUTO_START_ON_USER_PRESENT:
                return new Intent(Intent.ACTION_USER_PRESENT);
            case AUTO_START_ON_WIFI_STATE_CHANGED:
                return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            case AUTO_START_ON_WIFI_ENABLE_STATE_CHANGED:
                return new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION);
            case AUTO_START_ON_TIME_SET:
                return new Intent(Intent.ACTION_TIME_CHANGED);
            case AUTO_START_ON_BLUETOOTH_ENABLE_STATE_CHANGED:
                return new Intent(BluetoothAdapter.ACTION_STATE_CHANGED);
            case AUTO_START_ON_POWER_CONNECTED:
                return new Intent(Intent.ACTION_POWER_CONNECTED);
            case AUTO_START_ON_POWER_DISCONNECTED:
                return new Intent(Intent.ACTION_POWER_DISCONNECTED);
            default:
                return null;
        }
    }

    /**
     * Walks all sixteen conditions and merges the receivers into one ToggleableItem per package.
     * stateFlags collects every condition the package listens for. ignoreFlags holds, per
     * condition, whether the receiver was found not disabled. names collects receiver class names
     * for later `pm` commands. The list order follows HashMap iteration and is unspecified.
     */
    public static ArrayList<ToggleableItem> getAutoStartApps(Context context, final boolean preInstalled) {
        final HashMap<String, ToggleableItem> map = new HashMap<>();
        PackageManager pm = context.getPackageManager();
        int flag = AUTO_START_ON_BOOT;
        Intent intent = createAutoStartIntent(flag);
        while (intent != null) {
            Logger.log("auto-start", "扫描intent - " + intent.getAction());
            List<ResolveInfo> resolves = null;
            try {
                // GET_DISABLED_COMPONENTS makes receivers that were already disabled appear too,
                // so they can be offered for re-enabling. A failed query just skips this
                // condition.
                resolves = pm.queryBroadcastReceivers(intent, PackageManager.GET_DISABLED_COMPONENTS);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (resolves != null) {
                for (ResolveInfo resolveInfo : resolves) {
                    boolean system = AppUtils.isSystemFlagged(resolveInfo.activityInfo.applicationInfo);
                    // Keeps only apps whose system flag matches the argument, so the two values of
                    // preInstalled split the device into disjoint lists.
                    if (system != preInstalled) continue;

                    String key = resolveInfo.activityInfo.packageName;
                    // Skips this app's own package, so it is never offered for disabling.
                    if (!"com.pelmezo.cleanmst".equals(key)) {
                        ToggleableItem toggleableItem = map.get(key);
                        if (toggleableItem == null) {
                            toggleableItem = new ToggleableItem();
                            // Because of the filter above, system always equals preInstalled here,
                            // so checked starts as preInstalled.
                            toggleableItem.checked = system;
                            toggleableItem.prefKey = key;
                            CharSequence name;
                            try {
                                ApplicationInfo applicationInfo = pm.getApplicationInfo(resolveInfo.activityInfo.packageName, 0);
                                name = pm.getApplicationLabel(applicationInfo);
                            } catch (PackageManager.NameNotFoundException e) {
                                // If the package lookup fails, the receiver's own label is used
                                // instead of the application label.
                                name = resolveInfo.loadLabel(pm);
                            }
                            toggleableItem.label = name.toString();
                            map.put(key, toggleableItem);
                        }

                        boolean hasEnable = false;
                        ActivityInfo activityInfo = resolveInfo.activityInfo;
                        if (null != activityInfo && pm != null) {
                            ComponentName componentName = new ComponentName(
                                    activityInfo.packageName,
                                    activityInfo.name);
                            try {
                                // Anything other than COMPONENT_ENABLED_STATE_DISABLED counts as
                                // enabled, including DEFAULT, which means the manifest state
                                // applies. An IllegalArgumentException for an unknown component
                                // leaves hasEnable false.
                                int result = pm.getComponentEnabledSetting(componentName);
                                hasEnable = result != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
                            } catch (IllegalArgumentException e) {
                                Logger.log("AutoStartUtil", "here will lead a Unknown Resource problem, may be we will find a method to check if the componentName is Available");
                            }
                        }
                        Logger.log("auto-start", toggleableItem.label + " - " + hasEnable);
                        // When a package has several receivers for the same condition, the last
                        // one processed decides the ignoreFlags bit. Example: an enabled boot
                        // receiver sets bit 0, then a disabled one clears it.
                        toggleableItem.stateFlags |= flag;
                        if (hasEnable) {
                            toggleableItem.ignoreFlags |= flag;
                        } else {
                            toggleableItem.ignoreFlags &= ~flag;
                        }
                        toggleableItem.names.add(resolveInfo.activityInfo.name);
                    }
                }
            }
            // After 1 << 15 the next value is 1 << 16, which createAutoStartIntent maps to null,
            // so the loop makes exactly sixteen passes.
            flag = flag << 1;
            intent = createAutoStartIntent(flag);
        }

        return new ArrayList<>(map.values());
    }

    /**
     * Same scan, restricted to apps without the system flag.
     */
    public static ArrayList<ToggleableItem> getNonSystemAutoStartApps(Context context) {
        return getAutoStartApps(context, false);
    }

    /**
     * Both lists come from the same preferences object as "&"-separated package names, and empty
     * pieces are dropped. Example: "a&&b" yields a and b, and a missing value yields no entries.
     * An item survives only if hasActiveFlags() is true and its package is in neither list.
     */
    public static ArrayList<ToggleableItem> filterUnblockedApps(Context context, ArrayList<ToggleableItem> apps) {
        final HashSet<String> blocks = new HashSet<>();
        final HashSet<String> enables = new HashSet<>();
        PrefsWrapper wrapper = PrefsWrapper.getDefault(context);
        SharedPreferences enablePrefs = wrapper.prefs;
        String enablesStr = enablePrefs != null ? enablePrefs.getString("enable_list", "") : "";
        SharedPreferences blockPrefs = wrapper.prefs;
        String blocksStr = blockPrefs != null ? blockPrefs.getString("block_list", "") : "";
        String[] blockArray = blocksStr.split("&");
        String[] enablesArray = enablesStr.split("&");
        for (String blockPackage : blockArray) {
            if (!TextUtils.isEmpty(blockPackage)) {
                blocks.add(blockPackage);
            }
        }
        for (String enablesPackage : enablesArray) {
            if (!TextUtils.isEmpty(enablesPackage)) {
                enables.add(enablesPackage);
            }
        }
        ArrayList<ToggleableItem> list = new ArrayList<>();
        for (ToggleableItem item : apps) {
            if (item.hasActiveFlags() && !enables.contains(item.prefKey) && !blocks.contains(item.prefKey)) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Appends one line per receiver, shaped like "pm disable
     * com.example/com.example.BootReceiver", and returns the same buffer for chaining. An item
     * with no names appends nothing.
     */
    public static StringBuffer appendPmCommands(StringBuffer buffer, boolean enable, ToggleableItem item) {
        String command = enable ? "pm enable " : "pm disable ";
        command += item.prefKey + "/";
        for (String name : item.names) {
            buffer.append(command);
            buffer.append(name);
            buffer.append("\n");
        }
        return buffer;
    }

    /**
     * The script first exports this process's LD_LIBRARY_PATH into the root shell and then adds
     * the `pm` lines. An item with no receiver names returns false without running anything;
     * otherwise the result is whatever runCommand reports.
     */
    public static boolean setAutoStartEnabled(ToggleableItem item, boolean enable) {
        if (!item.names.isEmpty()) {
            StringBuffer buffer = new StringBuffer();
            String ld_library_path = System.getenv("LD_LIBRARY_PATH");
            buffer.append("export LD_LIBRARY_PATH=").append(ld_library_path).append("\n");
            appendPmCommands(buffer, enable, item);

            // Inner receiver classes have "$" in their names, for example Outer$Boot, and a shell
            // would expand that as a variable. Escaping every "$" keeps the name literal.
            String command = buffer.toString().replace("$", "\\$");
            RootConfig rootConfig = AppConfig.contextHolder.rootConfig;
            Logger.log("AutoStartUtil", "[setComponentEnabledSetting]Command - " + command);
            return rootConfig.runCommand(command);
        }
        return false;
    }

    /**
     * Batch form of setAutoStartEnabled that sends every item in one root command. Null items and
     * items without names are skipped. If all items are skipped, the script still runs with only
     * the export line. A null or empty list returns false.
     */
    public static boolean setAutoStartEnabledForApps(ArrayList<ToggleableItem> items, boolean enable) {
        if (items != null && !items.isEmpty()) {
            StringBuffer buffer = new StringBuffer();
            String ld_library_path = System.getenv("LD_LIBRARY_PATH");
            buffer.append("export LD_LIBRARY_PATH=").append(ld_library_path).append("\n");
            for (ToggleableItem item : items) {
                if (item != null && !item.names.isEmpty()) {
                    appendPmCommands(buffer, enable, item);
                }
            }

            String command = buffer.toString().replace("$", "\\$");
            RootConfig rootConfig = AppConfig.contextHolder.rootConfig;
            Logger.log("AutoStartUtil", "[setComponentEnabledSetting]Command - " + command);
            return rootConfig.runCommand(command);
        }
        return false;
    }

    /**
     * Bytes are cut down to whole KB by integer division before MB is computed as a float. Up to
     * 1024 bytes the raw count is shown (1024 gives "1024B"), below 1024 KB whole KB are shown,
     * and below 1024 MB the caller's pattern is applied. Example: 5,000,000 B is 4882 KB, then
     * 4.7676 MB, which "#.##" formats as "4.77MB". GB always uses one decimal.
     */
    public static String formatSize(long sizeB, String mbPattern) {
        String sizeText = String.valueOf(sizeB) + "B";
        if (sizeB > 1024) {
            long sizeKB = sizeB / 1024;
            if (sizeKB < 1024) {
                sizeText = sizeKB + "KB";
            } else {
                float sizeMB = sizeKB / 1024f;
                if (sizeMB < 1024) {
                    DecimalFormat df = new DecimalFormat(mbPattern);
                    sizeText = df.format(sizeMB) + "MB";
                } else {
                    DecimalFormat df = new DecimalFormat("####.#");
                    sizeText = df.format(sizeMB / 1024f) + "GB";
                }
            }
        }
        return sizeText;
    }

    /**
     * Blank or whitespace-only text is skipped. Only the ignore map's keys matter, and views
     * without an id report View.NO_ID, so a key of -1 would exclude every id-less view.
     */
    public static void collectTextViewText(TextView textView, List<String> texts, Map<Integer, String> ignoreTextMap) {
        int id = textView.getId();
        CharSequence sequence = textView.getText();
        String text = sequence.toString();
        if (!TextUtils.isEmpty(text) && text.trim().length() > 0 && !ignoreTextMap.containsKey(id)) {
            texts.add(text);
        }
    }

    /**
     * Depth-first in child order. The ViewGroup test comes first, so only leaf TextViews are read,
     * including subclasses such as Button and EditText.
     */
    public static void collectViewTexts(List<String> texts, ViewGroup parent, Map<Integer, String> ignoreTextMap) {
        if (parent != null && parent.getChildCount() > 0) {
            int count = parent.getChildCount();
            for (int i = 0; i < count; ++i) {
                View child = parent.getChildAt(i);
                if (child instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) child;
                    collectViewTexts(texts, group, ignoreTextMap);
                } else if (child instanceof TextView) {
                    TextView textView = (TextView) child;
                    collectTextViewText(textView, texts, ignoreTextMap);
                }
            }
        }
    }

    /**
     * Clamps alpha to 0..255 and replaces the colour's own alpha. Example: 0xFF102030 with alpha
     * 128 gives 0x80102030, and alpha 300 is clamped to 255.
     */
    public static int withAlpha(int rgb, int alpha) {
        if (alpha < 0) {
            alpha = 0;
        }
        if (alpha > 0xff) {
            alpha = 0xff;
        }
        return Color.argb(alpha, Color.red(rgb), Color.green(rgb), Color.blue(rgb));
    }

    public static void openCalculator(Context context) {
        //打开计算器
        ArrayList<String> calculatorNameList = new ArrayList<>();
        String guessedCalName = null;
        // The first cached package whose name contains "calculator" is tried before the fixed
        // list.
        for (AppCacheEntry entry : AppCacheManager.instance.getAllEntries()) {
            if (entry.packageName.contains("calculator")) {
                guessedCalName = entry.packageName;
                break;
            }
        }
        if (!TextUtils.isEmpty(guessedCalName)) {
            calculatorNameList.add(guessedCalName);
        }
        calculatorNameList.add("com.android.calculator2");
        calculatorNameList.add("com.android.calculator2.Calculator");
        calculatorNameList.add("com.pantech.app.calculator");
        calculatorNameList.add("com.pantech.app.calculator.SkyEngCalculator");
        calculatorNameList.add("com.pantech.app.calculator");
        calculatorNameList.add("com.pantech.app.calculator.SkyEngCalculator");
        calculatorNameList.add("com.htc.calculator");
        calculatorNameList.add("com.htc.calculator.Calculator");
        calculatorNameList.add("com.sec.android.app.popupcalculator");
        calculatorNameList.add("com.sec.android.app.popupcalculator.Calculator");
        calculatorNameList.add("com.android.calculator3");
        calculatorNameList.add("com.android.calculator3.Calculator");
        calculatorNameList.add("com.sec.android.app.calculator");
        calculatorNameList.add("com.sec.android.app.calculator.Calculator");
        calculatorNameList.add("com.android.calculator2.CalculatorActivity");
        calculatorNameList.add("com.meizu.flyme.calculator");
        calculatorNameList.add("cn.nubia.calculator2.preset");
        calculatorNameList.add("com.sec.android.app.popupcalculator");
        calculatorNameList.add("com.htc.calculator.widget");
        boolean eq = false;
        for (String pkgName : calculatorNameList) {
            // Every string goes to getLaunchIntentForPackage, which returns null for anything that
            // is not an installed package with a launch activity, so such entries are passed over.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            if (null != intent) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The status bar is collapsed just before launching, because this is reached from
                // the notification toggles, so the calculator is not hidden behind the open shade.
                AutoStartUtil.collapseStatusBar(context);
                try {
                    context.startActivity(intent);
                    eq = true;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Stops at the first launch that did not throw.
            if (eq) {
                // find it.
                break;
            }
        }
        if (!eq) {
            try {
                // Last resort: an implicit intent with a custom calculator action. If nothing
                // handles it, a short toast is shown through the application context.
                Intent intent = new Intent("android.intent.action.Calculator");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                AutoStartUtil.collapseStatusBar(context);
                Toast.makeText(CleanApplication.getAppContext(),
                        context.getResources().getString(R.string.notification_toggle_nocal),
                        Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Appends the unit label directly to the binary-scaled value with no space and no per-second
     * suffix.
     */
    public static String formatSpeed(long sizeB) {
        FormattedSize size = StorageUtil.formatSizeBinary(sizeB);
        return size.value + size.unit.label;
    }

    // ------------- CPU code --------------

    public static long getCurrentCpuTime() {
        return CpuStats.getTotalSize(true);
    }

    /**
     * The first line of /proc/stat is the aggregate line "cpu  user nice system idle ...", with
     * two spaces after "cpu". Splitting on single spaces therefore gives an empty field at index
     * 1, user at index 2 and idle at index 5. Example: "cpu  100 0 50 800 10 0 0" gives 960 ticks
     * in total, or 160 without idle. An unreadable file gives 0.
     */
    public static long getCpuTotalTime(boolean withIdle) {

        BufferedReader in = null;
        String procStatInfo[] = null;
        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);

            String line;
            if ((line = in.readLine()) != null) {
                procStatInfo = line.split(" ");
            }

        } catch (Exception e) {
            // unreadable stat file: reported as zero time below
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        long cpuTime = 0;
        if (procStatInfo != null) {
            for (int i = 2; i < procStatInfo.length; i++) {
                cpuTime += Long.parseLong(procStatInfo[i]);
            }

            if (!withIdle) {

                long idleTime = 0;

                // Only index 5, the idle column, is subtracted, so iowait and the later columns
                // stay in the total.
                for (int i = 5; i <= 5; i++) {
                    idleTime += Long.parseLong(procStatInfo[i]);
                }

                cpuTime -= idleTime;
            }
        }

        return cpuTime;
    }

    /**
     * Each running process contributes user plus system ticks from /proc/<pid>/stat. Its key is
     * the first package in pkgList, and processes sharing that package are summed. A process whose
     * stat cannot be read still adds its key, with 0. A null process list gives an empty map.
     */
    public static Map<String, Long> getProcessCpuTimes(Context context) {
        Map<String, Long> map = new HashMap<>();
        BufferedReader in = null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
        if (null == processInfos) {
            return map;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            if (null == processInfo) {
                continue;
            }
            int pid = processInfo.pid;
            String processName = processInfo.pkgList[0];
            long appProcessTime = 0;
            long cpuTime[] = new long[2];
            String procStatInfo[] = null;
            try {
                in = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/stat")), 1000);

                // In the space-split stat line, indices 13 and 14 hold utime and stime, the 14th
                // and 15th fields counting from 1.
                procStatInfo = in.readLine().split(" ");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != in) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (procStatInfo != null) {
                // utime
                cpuTime[0] = Long.parseLong(procStatInfo[13]);
                // stime
                cpuTime[1] = Long.parseLong(procStatInfo[14]);
                appProcessTime = cpuTime[0] + cpuTime[1];
            }
            map.put(processName, (map.containsKey(processName) ? (map.get(processName) + appProcessTime) : appProcessTime));
        }
        return map;
    }

    /**
     * Reads the framework's status_bar_height dimension in pixels through system resources,
     * returning 0 when the identifier is not found.
     */
    public static int getStatusBarHeight() {
        Resources resources2 = Resources.getSystem();
        int identifier = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        return identifier > 0 ? resources2.getDimensionPixelSize(identifier) : 0;
    }

    // home speed
    public static int getHomeSpeedProtectNum() {
        // Defaults to 2 when nothing is cached.
        return AppConfig.contextHolder.preferenceCache.getInt("home_speed_protect_num", 2);
    }

    public static boolean isForegroundRecently() {
        PreferenceCache pc = AppConfig.contextHolder.preferenceCache;
        long time = pc.getLong("home_speed_fgm_last_time", 0);
        // True when the stored timestamp is no more than 60,000 ms (one minute) in the past. A
        // timestamp in the future also gives true, and the default 0 gives false.
        return System.currentTimeMillis() - time <= 60000;
    }

    /**
     * Tries sensor files from index 0 upward and stops as soon as CpuTempUtils.isCpuProblem
     * returns true for the current reading, or after indexes 0 to 12. A file with one token is
     * read as degrees, or as millidegrees when above 100. A file with several tokens uses the
     * second token. Unreadable or unparsable files give -1.
     */
    public static int readTemperature() {
        ThermalSensorPaths paths = new ThermalSensorPaths();
        paths.sensorIndex = 0;
        int temper = -1;
        Temperature te = new Temperature(-1, 1);
        // read the sensor files in turn until a reading is accepted
        do {
            int index = paths.sensorIndex;
            if (index >= 13) {
                temper = -1;
                break;
            }
            if (index >= 14) {
                paths.sensorIndex = index + 1;
                throw new IndexOutOfBoundsException();
            }
            String[] filePaths = paths.sensorPaths;
            paths.sensorIndex = index + 1;
            String line = FileUtils.readFileText(filePaths[index]);
            if (line != null) {
                try {
                    String val[] = line.split("\\s");
                    if (val != null) {
                        if (val.length == 1) {
                            if (Float.parseFloat(val[0]) > 100) {
                                // The cast binds before the division, so "45678" becomes 45678 and
                                // then 45 by integer division.
                                temper = (int) Float.parseFloat(val[0]) / 1000;
                            } else {
                                temper = (int) Float.parseFloat(val[0]);
                            }
                        } else {
                            temper = (int) Float.parseFloat(val[1]);
                        }
                    } else {
                        temper = -1;
                    }
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                    temper = -1;
                }
            } else {
                temper = -1;
            }
            te.value = temper;
        } while (!CpuTempUtils.isCpuProblem(te));
        // When the last reading is -1, a pseudo-random whole number from 20 to 39 is returned
        // instead.
        if (temper == -1) {
            return (int) (Math.random() * 20.0 + 20.0);
        }
        return temper;
    }

    private static final String PREF_KEY_AGREE_PRIVACY = "key_agree_privacy";

    public static boolean isPrivacyAgreed() {
        // False until the key has been stored as true.
        return PrefsHelper.getDefault().prefs.getBoolean(PREF_KEY_AGREE_PRIVACY, false);
    }

    public static boolean isPowerSaveEnabled() {
        // Returns appPrefs.isJoinUserExperiencePlan(); no power-saving system state is read here.
        return AppConfig.contextHolder.appPrefs.isJoinUserExperiencePlan();
    }

}
