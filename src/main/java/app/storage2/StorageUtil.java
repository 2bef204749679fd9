package app.storage2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.Window;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import app.lifecycle.AppRuntime;
import app.storage2.size.FormattedSize;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.clean.file.FileType;

/**
 * Storage, size, file-opening, network and window helpers.
 */
public class StorageUtil {

    /**
     * Sizes in SI units (1 KB = 1000 bytes), as the system settings show storage.
     */
    public static FormattedSize formatSizeDecimal(long bytes) {
        return formatSize(bytes, 1000);
    }

    /**
     * Sizes in binary units (1 KB = 1024 bytes).
     */
    public static FormattedSize formatSizeBinary(long bytes) {
        return formatSize(bytes, 1024);
    }

    /**
     * Memory sizes given in kilobytes, as the system reports them, in binary units.
     */
    public static FormattedSize formatKilobytes(long kilobytes) {
        return formatSizeBinary(kilobytes * 1024);
    }

    /**
     * Bytes and kilobytes are whole numbers, megabytes have one decimal and larger units two.
     */
    public static FormattedSize formatSize(long bytes, int base) {
        FormattedSize.Unit[] units = FormattedSize.Unit.values();
        double size = Math.max(bytes, 0);
        int unit = 0;
        while (size >= base && unit < units.length - 1) {
            size /= base;
            unit++;
        }
        String pattern = unit < 2 ? "%.0f" : (unit == 2 ? "%.1f" : "%.2f");
        return new FormattedSize(String.format(Locale.getDefault(), pattern, size), units[unit]);
    }

    /**
     * Roots of the mounted external storage volumes, the primary one included.
     */
    public static HashSet<String> getExternalStoragePaths(Context context) {
        HashSet<String> paths = new HashSet<>();
        if (isExternalStorageMounted()) {
            paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            for (StorageVolume volume : manager.getStorageVolumes()) {
                File dir = volume.getDirectory();
                if (dir != null && Environment.MEDIA_MOUNTED.equals(volume.getState())) {
                    paths.add(dir.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static StorageInfo getStorageInfo(Context context) {
        StorageInfo info = new StorageInfo();
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            info.totalSize = stat.getTotalBytes();
            info.freeSize = stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return info;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.isWifiEnabled();
    }

    /**
     * Keeps the screen on while a long job runs in this window.
     */
    public static void setKeepScreen(Window window, boolean keepOn) {
        if (keepOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void updateWindowColor(Window window, boolean keepOn) {
        setKeepScreen(window, keepOn);
    }

    /**
     * The window type of views shown over other apps.
     */
    public static int getOverlayWindowType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
    }

    /**
     * The snow and hat decorations show in December.
     */
    public static boolean isPromotionPeriod() {
        return Calendar.getInstance().get(Calendar.MONTH) == Calendar.DECEMBER;
    }

    /**
     * Gives the font colours of an HTML text the app's main colour.
     */
    public static String replaceThemeColors(String html) {
        String color = String.format("#%06x", 0xffffff & AppRuntime.context.getResources().getColor(R.color.main_color_primary));
        return html.replaceAll("color=(['\"]?)#[0-9a-fA-F]{6,8}", "color=$1" + color);
    }

    /**
     * The package's label in the given locale, or "App" when it cannot be read.
     */
    public static String getAppLabel(PackageManager pm, String packageName, Locale locale) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            Resources resources = pm.getResourcesForApplication(info);
            Configuration config = new Configuration(resources.getConfiguration());
            config.setLocale(locale);
            Resources localized = new Resources(resources.getAssets(), resources.getDisplayMetrics(), config);
            if (info.labelRes != 0) return localized.getString(info.labelRes);
            if (info.nonLocalizedLabel != null) return info.nonLocalizedLabel.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "App";
    }

    public static Locale[] getSupportedLocales() {
        return Locale.getAvailableLocales();
    }

    public static String gunzipToString(InputStream in) throws IOException {
        GZIPInputStream zip = new GZIPInputStream(in);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = zip.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        zip.close();
        return out.toString("UTF-8");
    }

    /**
     * Decodes hex text ("48 69" or "4869") into the UTF-8 text it encodes.
     */
    public static String hexDecode(String hex) throws IOException {
        String digits = hex.replaceAll("\\s", "");
        byte[] data = new byte[digits.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(data, "UTF-8");
    }

    public static Intent createViewIntent(String path, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path)), mimeType);
        return intent;
    }

    public static Intent createVideoIntent(String path) {
        return createViewIntent(path, "video/*");
    }

    public static Intent createAudioIntent(String path) {
        return createViewIntent(path, "audio/*");
    }

    public static Intent createApkInstallIntent(String path) {
        return createViewIntent(path, "application/vnd.android.package-archive");
    }

    /**
     * Opens the path in another app as the given kind of file (any kind when null); false when no
     * app takes it.
     */
    public static boolean openFile(Context context, FileType type, String path) {
        String mimeType = "*/*";
        if (type == FileType.VIDEO) mimeType = "video/*";
        else if (type == FileType.MUSIC) mimeType = "audio/*";
        else if (type == FileType.IMAGE) mimeType = "image/*";
        else if (type == FileType.DOCUMENT) mimeType = "text/*";
        else if (type == FileType.APK) mimeType = "application/vnd.android.package-archive";
        Intent intent = createViewIntent(path, mimeType);
        if (context instanceof Activity) intent.setFlags(0);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean openFileBrowser(Context context, FileType type, String path) {
        return openFile(context, type, path);
    }
}
