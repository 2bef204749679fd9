/*
 * Static helpers for querying installed packages, detecting the foreground app, checking usage
 * access, loading icons and labels, reading screen state and starting activities. Foreground
 * detection runs through getForegroundComponent, which first asks getTopComponentFromUsage for
 * usage events from the last ten seconds using getUsageStatsManager. Only when that returns null
 * does it scan the numeric /proc directories matched by numericDirFilter, reading their files with
 * readFileText. The usage path stores its answer in the static topComponent, so a later call that
 * sees no fresh foreground event returns the earlier answer. The usage-access checks
 * hasUsageAccess, hasUsageAccessAny, hasUsageAccessN and hasUsageAccessL all come down to
 * hasUsageStats, which asks for a day of stats. Many lookups catch exceptions and return a
 * fallback value (null, an empty string, an empty list, false or true) instead of throwing.
 */
package app.storage2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;

import app.storage2.flags.FeatureFlags;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class AppUtils {
    /**
     * Last component found by getTopComponentFromUsage; kept between calls and replaced only when
     * a query window holds a foreground event with a non-empty package name.
     */
    public static ComponentName topComponent;

    /**
     * Returns the label loaded through the package's ApplicationInfo, or an empty string when
     * getPackageInfo2 cannot find the package.
     */
    public static String getAppLabel(final Context context, final String packName) {
        PackageInfo packInfo = getPackageInfo2(context, packName);
        String appLabel = "";
        if (packInfo != null) {
            appLabel = packInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
        }

        return appLabel;
    }

    /**
     * Scans usage events from the last 10 000 ms and keeps the last MOVE_TO_FOREGROUND event,
     * because each match overwrites the one before. A null manager returns null; a failed query,
     * an empty window or a false FeatureFlags.isLollipop returns the stored topComponent, which
     * stays null until some call has found a package.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static ComponentName getTopComponentFromUsage(final UsageStatsManager usageStatsManager) {
        if (usageStatsManager == null) {
            return null;
        }
        String topPackageName = null;
        String topClassName = null;
        if (FeatureFlags.isLollipop) {
            long currentTime = System.currentTimeMillis();
            long range = 10000;
            long beginTime = currentTime - range;
            UsageEvents usageEvents = null;
            // One Event object from UsageEventHolder is reused: getNextEvent fills it in place, so
            // its fields are read before the next call overwrites them.
            UsageEvents.Event event = UsageEventHolder.sharedEvent;
            try {
                usageEvents = usageStatsManager.queryEvents(beginTime, currentTime);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (usageEvents != null) {
                while (usageEvents.hasNextEvent()) {
                    usageEvents.getNextEvent(event);
                    if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        long eventTime = event.getTimeStamp();
                        topPackageName = event.getPackageName();
                        topClassName = event.getClassName();
                    }
                }

            }
            // A missing class name becomes "" because ComponentName needs non-null parts; an empty
            // package name leaves topComponent unchanged.
            if (TextUtils.isEmpty(topClassName)) {
                topClassName = "";
            }
            if (!TextUtils.isEmpty(topPackageName)) {
                topComponent = new ComponentName(topPackageName, topClassName);
            }
        }
        return topComponent;
    }

    /**
     * Prefers the usage-event answer and never returns null: the /proc fallback builds a component
     * whose class is "" and whose package is "" when no process qualifies.
     */
    @TargetApi(value = 21)
    public static ComponentName getForegroundComponent(Context context) {

        ComponentName usageStateForegroundComponentState = getTopComponentFromUsage(getUsageStatsManager(context));

        // Fall back to scanning /proc for the foreground app process
        if (usageStateForegroundComponentState == null) {
            String foregroundPackageName = "";
            File[] fileList = new File("/proc").listFiles(numericDirFilter);
            if (fileList != null && fileList.length != 0) {
                // The lowest oom_score among qualifying processes wins; besf_score starts at
                // Integer.MAX_VALUE so that any real score beats it.
                int besf_score = Integer.MAX_VALUE;
                int foregroundUid = -1;
                File[] procDirs = fileList;
                int dirCount = procDirs.length;
                for (int index = 0; index < dirCount; index = index + 1) {
                    File file = procDirs[index];
                    if (file.isDirectory()) {
                        int score;
                        int pid;
                        try {
                            pid = Integer.parseInt(file.getName());
                        } catch (NumberFormatException e) {
                            continue;
                        }
                        try {
                            // Only cgroup files with exactly two lines are used, where the second
                            // line ends with the pid and the first line does not end in
                            // bg_non_interactive.
                            String cgroup = readFileText(String.format("/proc/%d/cgroup", new Object[]{Integer.valueOf(pid)}));
                            String[] lines = cgroup.split("\n");
                            if (lines.length == 2) {
                                String firstLine = lines[0];
                                String secondLine = lines[1];
                                if (secondLine.endsWith(Integer.toString(pid))) {
                                    if (!firstLine.endsWith("bg_non_interactive")) {
                                        // The uid comes from the third colon field of the second
                                        // line: for pid 4567, "2:cpuacct:/uid_10123/pid_4567"
                                        // gives "/uid_10123/pid_4567", then the segment
                                        // "uid_10123", then 10123.
                                        String cgroupPath = secondLine.split(":")[2];
                                        int uid = Integer.parseInt(cgroupPath.split("/")[1].replace("uid_", ""));
                                        // Uids from 1000 to 1038 are skipped. appId is the uid
                                        // minus 10000, reduced by 100000 until it is at most
                                        // 100000: uid 10123 gives 123, uid 1010123 gives 1000123
                                        // and then 123, and uids below 10000 go negative and are
                                        // skipped.
                                        if (uid < 1000 || uid > 1038) {
                                            int appId = uid - 10000;
                                            while (appId > 100000) {
                                                appId -= 100000;
                                            }
                                            if (appId >= 0) {
                                                String oomScorePath = String.format("/proc/%d/oom_score_adj", new Object[]{Integer.valueOf(pid)});
                                                File oomScoreFile = new File(oomScorePath);
                                                // A process is scored only when its oom_score_adj
                                                // file cannot be read or holds exactly 0; only then
                                                // is its oom_score read.
                                                if (!oomScoreFile.canRead()
                                                        || Integer.parseInt(readFileText(oomScoreFile.getAbsolutePath())) == 0) {
                                                    score = Integer.parseInt(readFileText(String.format("/proc/%d/oom_score", new Object[]{Integer.valueOf(pid)})));
                                                    if (score < besf_score) {
                                                        foregroundUid = uid;
                                                        besf_score = score;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                // Maps the winning uid back to a package; when several packages share the uid, the
                // first one listed is used.
                if (foregroundUid != -1) {
                    PackageManager packageManager = context.getPackageManager();
                    String[] uidPackages = packageManager.getPackagesForUid(foregroundUid);
                    if (uidPackages != null && uidPackages.length > 0) {
                        foregroundPackageName = uidPackages[0];
                    }
                }
            } else {
                foregroundPackageName = "";
            }
            usageStateForegroundComponentState = new ComponentName(foregroundPackageName, "");
        }

        return usageStateForegroundComponentState;
    }

    /**
     * Returns true as soon as any non-empty name in the list matches a foreground process; empty
     * names are skipped and an empty list gives false. With FeatureFlags.isLollipop, a process
     * matches when its importance is IMPORTANCE_FOREGROUND and its process name equals the name or
     * its pkgList contains it; otherwise the name is compared with the top task's package.
     */
    public static boolean isAnyProcessForeground(Context context, List<String> packageNameList) {
        for (String pkg : packageNameList) {
            if (!TextUtils.isEmpty(pkg)) {
                if (FeatureFlags.isLollipop) {
                    try {
                        // The running-process list is fetched again for each name; an exception is
                        // logged and the loop moves on to the next name.
                        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
                        if (processList != null) {
                            for (ActivityManager.RunningAppProcessInfo procInfo : processList) {
                                if (procInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                        && (procInfo.processName.equals(pkg) || Arrays.asList(procInfo.pkgList).contains(pkg))) {
                                    return true;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        Logger.error(ex.toString());
                    }
                } else {
                    // getTopActivityComponent throws when FeatureFlags.isLollipop is set, and this
                    // branch runs only when that flag is false.
                    ComponentName cn = getTopActivityComponent(context);
                    String foregroundPkg = cn == null ? "" : cn.getPackageName();
                    if (foregroundPkg.equals(pkg)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Tries three sources in order and returns the first bitmap it gets: the icon of an installed
     * package named fn, the icon inside an archive file at path fn, and then the bundled default
     * icon. An icon that is not a BitmapDrawable is passed over rather than converted.
     */
    public static Bitmap loadAppIcon(Context context, String fn) {
        BitmapDrawable icon = null;
        PackageManager mPackageManager = context.getPackageManager();
        try {
            Drawable drawable = mPackageManager.getApplicationIcon(fn);
            icon = drawable instanceof BitmapDrawable ? (BitmapDrawable) drawable : null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }

        if (icon != null) {
            return icon.getBitmap();
        }
        Drawable drawable2 = null;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageArchiveInfo(fn, 1);
            if (packageInfo != null) {
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                // Pointing sourceDir and publicSourceDir at the archive path lets loadIcon read
                // resources from that file rather than from an installed package.
                appInfo.sourceDir = fn;
                appInfo.publicSourceDir = fn;
                drawable2 = appInfo.loadIcon(pm);
            }
        } catch (Throwable e2) {
            e2.printStackTrace();
        }
        if (drawable2 instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable2).getBitmap();
        }

        Resources res = context.getResources();
        icon = (BitmapDrawable) res.getDrawable(R.drawable.appmanager_default_icon);
        if (icon != null) {
            return icon.getBitmap();
        }
        return null;
    }

    /**
     * Joins all lines with '\n' and adds no trailing newline, so "12\n" on disk reads back as "12"
     * and parses with Integer.parseInt. An empty file yields the text "null", because the first
     * readLine result is appended as it is.
     */
    public static String readFileText(String srcPath) throws IOException {
        StringBuilder srcText = new StringBuilder();
        BufferedReader reader = new BufferedReader(new FileReader(srcPath));
        srcText.append(reader.readLine());
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                break;
            }
            srcText.append('\n');
            srcText.append(line);
        }
        reader.close();
        return srcText.toString();
    }

    public static Set<String> enabledListeners = new HashSet<>();
    public static int pollCount = 0;

    /**
     * Reads the enabled_notification_listeners secure setting as one string and checks whether it
     * contains this app's package name as a substring; a missing setting gives false.
     */
    public static boolean isNotificationListenerEnabled() {
        String flat = Settings.Secure.getString(CleanApplication.getInstance().getContentResolver(), "enabled_notification_listeners");
        String thisPkgName = CleanApplication.getInstance().getPackageName();
        return flat != null && flat.contains(thisPkgName);
    }

    /**
     * Returns null instead of throwing when the package is missing or the lookup fails;
     * getAppLabel depends on that.
     */
    public static PackageInfo getPackageInfo2(final Context context, final String packName) {
        PackageInfo packInfo = null;
        try {
            packInfo = context.getPackageManager().getPackageInfo(packName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packInfo;
    }

    /**
     * Null for a null name or an unknown package; otherwise the icon is loaded through the
     * package's ApplicationInfo.
     */
    public static Drawable getAppIcon(final Context context, final String packName) {
        if (packName != null) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(packName, 0);
                return pi.applicationInfo.loadIcon(pm);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Never returns null: a failed or null query gives a new empty list, so callers can iterate
     * the result directly.
     */
    public static List<PackageInfo> getInstalledPackages(final Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        List<PackageInfo> packageInfos = null;
        try {
            packageInfos = pm.getInstalledPackages(0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (packageInfos == null) {
            return new ArrayList<PackageInfo>();
        }
        return packageInfos;
    }


    /**
     * Package names in the same order as getInstalledPackages; empty when that list is empty.
     */
    public static List<String> getInstalledPackageNames(Context context) {
        List<PackageInfo> installPackageInfos = getInstalledPackages(context);
        ArrayList<String> installPackageNames = new ArrayList<String>();
        for (PackageInfo packageInfo : installPackageInfos) {
            installPackageNames.add(packageInfo.packageName);
        }
        return installPackageNames;
    }

    /**
     * Can return null when the service is absent or when the lookup by the literal name
     * "usagestats" throws; hasUsageStats and getTopComponentFromUsage both accept null.
     */
    @TargetApi(21)
    public static UsageStatsManager getUsageStatsManager(final Context context) {
        UsageStatsManager usageStatsManager = null;
        if (FeatureFlags.isLollipopMr1) {
            usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        } else {
            try {
                usageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return usageStatsManager;
    }

    /**
     * Top activity of the first running task, or null when there is none. Throws
     * IllegalStateException whenever FeatureFlags.isLollipop is set, so callers must check that
     * flag first.
     */
    public static ComponentName getTopActivityComponent(Context context) {
        if (FeatureFlags.isLollipop) {
            throw new IllegalStateException("getTopActivity() has no mean for above LOLLIPOP!");
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
            if (taskInfos != null && !taskInfos.isEmpty()) {
                ActivityManager.RunningTaskInfo topTaskInfo = taskInfos.get(0);
                return topTaskInfo.topActivity;
            }
            return null;
        }
    }


    /**
     * Any failed lookup, including an unknown package, counts as disabled and returns true.
     */
    public static boolean isAppDisabled(Context ctx, String pkg) {
        try {
            return !ctx.getPackageManager().getApplicationInfo(pkg, 0).enabled;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * False for a null context or a package that cannot be found; other errors are printed and
     * also give false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        try {
            if (context != null) {
                context.getPackageManager().getPackageInfo(packageName, 1024);
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return installed;
    }

    // Checks the stopped flag (0x200000) of the application
    @TargetApi(12)
    public static boolean isAppStopped(Context ctx, String pkg) {
        // As with isAppDisabled, a failed lookup returns true, so an unknown package reads as
        // stopped.
        try {
            ApplicationInfo app = ctx.getPackageManager().getApplicationInfo(pkg, 0);
            return (app.flags & 0x200000) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Counts only activities that match with MATCH_DEFAULT_ONLY; true when at least one exists.
     */
    public static boolean canHandleIntent(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }


    /**
     * Without FeatureFlags.isLollipop, access is assumed and true is returned. Otherwise the Mr1
     * check or the plain Lollipop check is chosen, and both succeed only when a day of usage stats
     * can be read.
     */
    public static boolean hasUsageAccess(Context context) {
        if (!FeatureFlags.isLollipop) {
            return true;
        } else if (FeatureFlags.isLollipopMr1) {
            if (hasUsageAccessN(context)) {
                return true;
            }
        } else {
            if (FeatureFlags.isLollipop && hasUsageAccessL(context)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Accepts names made only of digits, which under /proc are the per-process directories named
     * by pid; the pattern is compiled once for this shared filter.
     */
    public final static FilenameFilter numericDirFilter = new FilenameFilter() {
        private Pattern pattern = Pattern.compile("^[0-9]+$");

        @Override
        public boolean accept(File dir, String name) {
            return pattern.matcher(name).matches();
        }
    };

    /**
     * Treats a non-empty result for the last 86 400 000 ms (24 hours) as proof that usage access
     * is granted; a null manager, a query that throws or an empty list gives false.
     */
    @TargetApi(21)
    public static boolean hasUsageStats(final UsageStatsManager usageStatsManager) {
        if (usageStatsManager == null || !FeatureFlags.isLollipop) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        long beginTime = currentTime - 86400000;
        List<UsageStats> statsList = null;
        try {
            statsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, beginTime, currentTime);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return statsList == null || statsList.isEmpty() ? false : true;
    }

    /**
     * Same check as hasUsageAccess, run on the application instance, except that without
     * FeatureFlags.isLollipop it returns false instead of true.
     */
    public static boolean hasUsageAccessAny() {
        if (FeatureFlags.isLollipopMr1) {
            return hasUsageAccessN(CleanApplication.getInstance());
        } else if (FeatureFlags.isLollipop) {
            return hasUsageAccessL(CleanApplication.getInstance());
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public static boolean hasUsageAccessN(final Context context) {
        if (!FeatureFlags.isLollipopMr1) {
            return false;
        }
        return hasUsageStats(getUsageStatsManager(context));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean hasUsageAccessL(final Context context) {
        if (!FeatureFlags.isLollipop) {
            return false;
        }
        return hasUsageStats(getUsageStatsManager(context));
    }

    /**
     * With FeatureFlags.isKitkatWatch, the screen counts as on when any display is in a state
     * other than STATE_OFF; otherwise PowerManager.isScreenOn decides.
     */
    @SuppressLint({"NewApi"})
    public static boolean isScreenOn2(Context ctx) {
        if (FeatureFlags.isKitkatWatch) {
            DisplayManager dm = (DisplayManager) ctx.getSystemService("display");
            for (Display display : dm.getDisplays()) {
                if (display.getState() != Display.STATE_OFF) {
                    return true;
                }
            }
            return false;
        }
        PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }


    /**
     * True when bit 1 or bit 128 of the flags is set; a null ApplicationInfo gives false.
     */
    public static boolean isSystemFlagged(ApplicationInfo appInfo) {
        if (appInfo == null) {
            return false;
        }
        return (appInfo.flags & 1) != 0 || (appInfo.flags & 128) != 0;
    }

    /**
     * Does nothing when the package has no launch intent. FLAG_ACTIVITY_NEW_TASK lets the launch
     * start from a non-activity context, and errors are only printed.
     */
    public static void launchApp(Context context, String packageName) {
        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(launchIntent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Returns true only if startActivity returned without throwing. An empty pkg leaves the intent
     * open to any handler, and FLAG_ACTIVITY_NEW_TASK is added when context is not an Activity,
     * which Android requires when starting from such a context.
     */
    public static boolean startActivitySafely(Context context, String action, String uri, String pkg) {
        boolean result = false;
        try {
            Intent intent = new Intent(action, Uri.parse(uri));
            if (!TextUtils.isEmpty(pkg)) {
                intent.setPackage(pkg);
            }
            if (!Activity.class.isInstance(context)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            result = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Starts an intent to open the contents of an URI in the Google Play app.
     *
     * @return {@code true} of the intent was started successfully; {@code false} otherwise
     */
    public static boolean openUrlInStore(
            final Context context,
            final String inAppUrl,
            final String genericUrl) {
        // open url in google play
        boolean success = false;
        // Up to three attempts are made, stopping at the first success: inAppUrl limited to the
        // store package, inAppUrl for any handler, then genericUrl. An empty URL skips its
        // attempts.
        if (!TextUtils.isEmpty(inAppUrl)) {
            success = AppUtils.startActivitySafely(context, Intent.ACTION_VIEW, inAppUrl, "com.android.vending");
            if (!success) {
                success = AppUtils.startActivitySafely(context, Intent.ACTION_VIEW, inAppUrl, null);
            }
        }
        if (!success && !TextUtils.isEmpty(genericUrl)) {
            success = AppUtils.startActivitySafely(context, Intent.ACTION_VIEW, genericUrl, null);
        }
        return success;
    }
}
