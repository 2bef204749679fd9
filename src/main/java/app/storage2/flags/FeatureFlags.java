package app.storage2.flags;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/** What the running device and this build support. */
public final class FeatureFlags {
    public static final int sdkInt = Build.VERSION.SDK_INT;

    public static final boolean useAlternateExtraKey = sdkInt < 9;
    public static final boolean useApplicationDetailsAction = sdkInt >= 9;
    public static final boolean externalCacheEnabled = sdkInt >= 11;
    public static final boolean softwareLayerPreferred = sdkInt >= 11;
    public static final boolean isJellyBeanOrLater = sdkInt >= 16;
    public static final boolean sSupportsPriority = sdkInt >= 16;
    public static final boolean backActionAllowed = sdkInt >= 16;
    public static final boolean isApi17OrAbove = sdkInt >= 17;
    public static final boolean useLongBlockApi = sdkInt >= 18;
    public static final boolean hardwareLayerSafe = sdkInt >= 18;
    public static final boolean skipPlaceholder = sdkInt >= 18;
    public static final boolean translucentStatusSupported = sdkInt >= 19;
    public static final boolean isKitkatWatch = sdkInt >= 20;
    public static final boolean isLollipop = sdkInt >= 21;
    public static final boolean supportsCameraLocation = sdkInt >= 12;
    // From 23 TextView may hyphenate; a trailing word joiner keeps short numbers whole.
    public static final boolean needsWordJoiner = sdkInt >= 23;
    /** Mobile data can no longer be switched by apps, so its settings page opens instead. */
    public static final boolean sUseDataUsagePage = isLollipop;
    public static final boolean isLollipopMr1 = sdkInt >= 22;
    public static final boolean restrictsProcessList = isLollipopMr1;
    public static final boolean preferServiceList = sdkInt < 26;
    /** Custom toast views are not shown from the background. */
    public static final boolean simpleToast = sdkInt >= 30;

    public static final boolean notificationToggleEnabled = true;
    public static final boolean notificationBoxEnabled = true;
    public static final boolean boostAvailable = true;
    public static final boolean appPathEnabled = true;
    public static final boolean batchDisableEnabled = true;
    public static final boolean tabLayoutEnabled = true;
    public static final boolean secondTabEnabled = true;
    public static final boolean guideEnabled = true;
    public static final boolean showCountFlag = true;
    public static final boolean lgHandlerEnabled = true;
    public static final boolean compatHandlerEnabled = false;
    public static final boolean deferNotifications = false;
    public static final boolean fullscreenEnabled = false;
    public static final boolean fullScreen = false;
    public static final boolean modelMatchEnabled = false;
    public static final String[] modelList = {};
    public static final String FULLSCREEN_FLAG = "";

    public static boolean isCompactMode() {
        return false;
    }

    public static boolean isBrand(String brand) {
        return brand.equalsIgnoreCase(Build.BRAND) || brand.equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** "WIFI", "MOBILE" and so on, or "UNKNOWN" without a connection. */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "UNKNOWN" : info.getTypeName();
    }
}
