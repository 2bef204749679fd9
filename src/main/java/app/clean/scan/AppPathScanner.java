/*
 * After an app is installed, snapshots the top-level entries of every external storage root and
 * their direct children, then later rescans and reports which paths appeared. AppInstallListener
 * fills pathInfos through scanPaths and arms timerHandler; appOpenListener shortens the wait once
 * the installed app is opened. Message 801 diffs the current tree against pathInfos, skipping
 * blacklisted system folders, and posts a StatEvent with the new paths and the app's labels across
 * supported locales; message 802 stops listening. State is shared through public fields, and each
 * install round clears pathInfos and newPaths before scanning.
 */
package app.clean.scan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.stats.event.StatEvent;
import app.cache.scan.AppCacheManager;
import app.event.bus.MainThreadEventListener;
import app.ads.events.load.PackageInfoHolder;
import app.startup.util.AutoStartUtil;
import app.stats.Analytics;
import app.storage2.StorageUtil;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;

import app.util.StringUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 应用安装以后，记录sd卡根目录下的目录结构，并在一定时机后重新扫描所有根目录，
 * 将扫描到的新增路径上报统计.
 */
public class AppPathScanner {

    public static AppPathScanner instance;
    public Context context;
    /**
     * Keyed by root-relative path such as "/DCIM/"; entries from different storage roots with the
     * same relative name share one key, so the snapshot from the last root scanned replaces
     * earlier ones.
     */
    public HashMap<String, PathInfo> pathInfos = new HashMap<>();
    /**
     * Package of the latest install event; message 801 returns early while it is empty, and
     * appOpenListener compares opened packages against it.
     */
    public String appPackage;
    /** 新增路径 */
    public HashSet<String> newPaths = new HashSet<>();

    /**
     * Lowercase names wrapped in slashes, matching the lowercased directory keys built during
     * analysis, e.g. "/DCIM/" becomes "/dcim/"; plain files carry no trailing slash and so never
     * match these entries.
     */
    @SuppressLint("SdCardPath")
    public List<String> systemDirs = Arrays.asList("/dcim/", "/android/", "/download/",
            "/pictures/", "/ringtones/", "/music/", "/bluetooth/", "/data/", "/appcache/", "/movies/", "/video/",
            "/backups/", "/lost.dir/", "/sounds/", "/media/", "/.android_secure/", "/libs/", "/temp/", "/system/",
            "/bluetooth/", "/.data/", "/.android/", "/.profig.os/", "/.userreturn/", "/.thumbnails/", "/documents/",
            "/download/", "/sharesdk/", "/music/", "/.sys/", "/.sysdata/", "/.tmp/", "/adm/", "/system/", "/.system/",
            "/backucup/", "/documents/", "/miui/", "/.android.analytics/", "/games/", "/.sysstudio/", "/systemandroid/",
            "/videos/", "/.temp/", "/cache/", "/backup/", "/video/", "/news_sdk/", "/.android_lt_conf/", "/.sysdatag/",
            "/image/", "/downloads/", "/appdata/", "/databases/", "/.systemservice/", "/cacheimages/", "/downloads/",
            "/.tmfs/", "/images/", "/.notes/", "/camera/", "/null/", "/.downloaded/", "/ad/", "/log/", "/logs/",
            "/sdcard/", "/backup/", "/data/", "/beam/", "/caches/", "/config/", "/appsavers/", "/apptemp/", "/apps/",
            "/my apks/", "/makeup/", "/.smt/", "/.systemcache/", "/.tempdown/", "/.video/", "/allthedown/",
            "/androidimage/", "/messages/", "/musica/", "/sql/");
    /**
     * Filled from systemDirs in the constructor; being a set, the repeated entries in that list
     * collapse to one.
     */
    public HashSet<String> blacklist = new HashSet<>();

    /**
     * Snapshot of one top-level entry: its relative path and, for a directory, the relative paths
     * of its direct children, with child directories ending in the separator.
     */
    public static class PathInfo {

        /** 相对存储根目录的路径 */
        public String path;
        /** 文件夹一级子目录/文件名列表 */
        public HashSet<String> subPaths = new HashSet<>();

        public PathInfo(String path) {
            this.path = path;
        }

        /**
         * Produces e.g. "Path=/foo/; mSubPaths=/foo/a/,/foo/b.txt," with a trailing comma and the
         * set's unspecified order.
         */
        @Override
        public String toString() {
            StringBuilder sb = StringUtils.newBuilder("Path=");
            sb.append(path);
            sb.append("; mSubPaths=");
            for (String path : subPaths) {
                sb.append(path);
                sb.append(",");
            }
            return sb.toString();
        }
    }

    /**
     * Field initializers, including timerHandler and appOpenListener declared further down, run
     * before this body, so the install listener registered here can use them at once.
     */
    public AppPathScanner(Context context) {
        this.context = context.getApplicationContext();
        blacklist.addAll(systemDirs);

        // 监听用户安装app
        CleanApplication.eventBus.register(new AppInstallListener(this));
    }

    /**
     * 监听应用打开
     */
    public final MainThreadEventListener<PackageInfoHolder> appOpenListener = new MainThreadEventListener<PackageInfoHolder>() {
        // When the opened package matches the installed one, the ten-minute timeout 802 is
        // dropped, this listener unregisters itself, and analysis 801 runs one minute (60000 ms)
        // later; opens of other packages leave the wait armed.
        @Override
        public void onEventMainThread(PackageInfoHolder holder) {
            if (holder.getPackageNameOrDefault().equals(appPackage)) {
                Logger.debug("AppPath", "监听到应用打开，定时1分钟后上传路径！" + appPackage);
                timerHandler.removeMessages(802);
                CleanApplication.eventBus.unregister(this);
                CleanApplication.eventBus.unregister(AppPathScanner.this.appOpenListener);
                timerHandler.sendEmptyMessageDelayed(801, 60 * 1000);
            }
        }
    };

    /**
     * 分析路径是否产生变化及发生了什么变化
     */
    public Handler timerHandler = new Handler() {
        // Created with the no-argument constructor, so it runs on the looper of the thread that
        // constructs the scanner. Message 801 compares the current storage tree with the snapshot;
        // 802 ends the wait for the app to open.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 801:
                    // An install event must have set the package first; without it the new paths
                    // could not be tied to any app.
                    if (TextUtils.isEmpty(appPackage)) return;
                    HashSet<String> roots = StorageUtil.getExternalStoragePaths(context);
                    for (String root : roots) {
                        File rootFile = new File(root);
                        if (!rootFile.exists()) continue;
                        String rootPath = rootFile.getPath();
                        File[] paths = rootFile.listFiles();
                        if (paths == null) continue;
                        for (File path : paths) {
                            // Strips the root prefix and appends the separator for directories,
                            // giving the same key format as scanPaths: root "/storage/emulated/0"
                            // with child ".../DCIM" becomes "/DCIM/".
                            String currentPath = path.getPath().replaceFirst(rootPath, "");
                            if (path.isDirectory()) currentPath = StringUtils.newBuilder(currentPath).append(File.separator).toString();
                            PathInfo info = pathInfos.get(currentPath);
                            // Top-level entries absent from the snapshot count as new unless their
                            // lowercased form is a system directory, e.g. "/DCIM/" is skipped
                            // while "/newapp/" is recorded.
                            if (info == null) {// 之前未记录的路径
                                if (!blacklist.contains(currentPath.toLowerCase())) {
                                    newPaths.add(currentPath);
                                } else {
                                    Logger.warn("AppPath", "检测到黑名单中的路径：" + currentPath);
                                }
                            } else {
                                // A known directory is compared one level down: each child path
                                // missing from its recorded subPaths is recorded, subject to the
                                // blacklist test on the parent's path.
                                if (path.isDirectory()) {
                                    File[] subPaths = path.listFiles();
                                    if (subPaths == null || subPaths.length == 0) continue;// 文件夹为空或权限受限
                                    for (File subFile : subPaths) {
                                        String subPath = subFile.getPath().replaceFirst(rootPath, "");
                                        if (subFile.isDirectory()) subPath = StringUtils.newBuilder(subPath).append(File.separator).toString();
                                        if (!info.subPaths.contains(subPath)) {
                                            if (!blacklist.contains(currentPath.toLowerCase())) {
                                                newPaths.add(subPath);
                                            } else {
                                                Logger.warn("AppPath", "检测到黑名单中的路径：" + subPath);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Builds a readable log message and, separately, the report string in which
                    // each new path is followed by "#", e.g. "/newapp/#/foo/cache/#".
                    StringBuilder messages = StringUtils.newBuilder("包名 : ").append(appPackage);
                    messages.append("; 应用名 : ").append(AppCacheManager.instance.getAppLabel(appPackage));
                    messages.append("; 应用路径 : ");
                    StringBuilder paths = new StringBuilder();
                    for (String path : newPaths) {
                        messages.append(path).append(" ; ");
                        paths.append(path).append("#");
                    }
                    Logger.debug("AppPath", StringUtils.newBuilder("生成的路径：").append(messages.toString()).toString());
                    // Nothing is reported when no path is new or when
                    // AutoStartUtil.isPowerSaveEnabled returns false; newPaths is not cleared
                    // here, only at the next install round.
                    if (newPaths.isEmpty() || !AutoStartUtil.isPowerSaveEnabled()) {
                        return;
                    }
                    // 上报新增路径及各语言下的应用名
                    Runnable reportPath = new Runnable() {
                        @Override
                        public void run() {
                            StatEvent event = new StatEvent();
                            event.eventId = "app_sd_ins";
                            event.packageName = appPackage;
                            event.paths = paths.toString();
                            PackageManager pm = context.getPackageManager();
                            String packageName = appPackage;
                            StringBuilder names = new StringBuilder();
                            HashMap<String, String> labels = new HashMap<>();
                            // The "default" label is looked up under a locale built from "anyWord"
                            // and stored first, so later locales yielding the same text are
                            // dropped by the containsValue check.
                            labels.put("default", StorageUtil.getAppLabel(pm, packageName, new Locale("anyWord")));
                            // First pass: only locales whose composed key equals the bare
                            // language, so language-wide labels claim their text before country
                            // variants in the second pass.
                            for (Locale locale : StorageUtil.getSupportedLocales()) {
                                String lang = locale.getLanguage();
                                String country = locale.getCountry();
                                if (lang.equals(country.equals("") ? lang : StringUtils.join(lang, "_", country))) {
                                    String label = StorageUtil.getAppLabel(pm, packageName, new Locale(lang, country));
                                    // Labels equal to "App" are skipped, as are texts already
                                    // stored under another key, so each distinct label appears
                                    // once.
                                    if (!"App".equals(label) && !labels.containsValue(label)) {
                                        labels.put(lang, label);
                                    }
                                }
                            }
                            // Second pass: the remaining locales, keyed by the language_country
                            // string composed through StringUtils.join.
                            for (Locale locale : StorageUtil.getSupportedLocales()) {
                                String lang = locale.getLanguage();
                                String country = locale.getCountry();
                                String lc = (country.equals("") ? lang : StringUtils.join(lang, "_", country));
                                if (!lang.equals(lc)) {
                                    String label = StorageUtil.getAppLabel(pm, packageName, new Locale(lang, country));
                                    if (!"App".equals(label) && !labels.containsValue(label)) {
                                        labels.put(lc, label);
                                    }
                                }
                            }
                            // Serialised as key:label pairs separated by ";", e.g.
                            // "default:Foo;de:Bar", in HashMap iteration order, which is
                            // unspecified.
                            for (Map.Entry<String,String> entry : labels.entrySet()) {
                                if (names.length() != 0) names.append(";");
                                names.append(entry.getKey()).append(":").append(entry.getValue());
                            }
                            event.appNames = names.toString();
                            Analytics.report(event);
                            Logger.debug("AppPath", "应用名：" + event.appNames);
                        }
                    };
                    // Label lookups and the report run later as a separate main-handler message
                    // rather than inside this handleMessage call.
                    CleanApplication.mainHandler.post(reportPath);
                    break;
                // Timeout path: drops both registrations made by AppInstallListener so later app
                // opens are no longer matched.
                case 802:
                    // 如果10分钟内未打开应用，则取消监听
                    CleanApplication.eventBus.unregister(AppPathScanner.this);
                    CleanApplication.eventBus.unregister(appOpenListener);
                    break;
            }
        }
    };

    /**
     * 记录各存储根目录下的一级路径及其子路径
     */
    public final void scanPaths() {
        // Records every top-level entry of each existing, listable storage root, keyed like the
        // analysis in timerHandler so the two can be compared. Callers clear pathInfos first; this
        // method only adds or replaces entries.
        HashSet<String> roots = StorageUtil.getExternalStoragePaths(context);
        for (String root : roots) {
            File rootFile = new File(root);
            if (!rootFile.exists()) continue;
            String rootPath = rootFile.getPath();
            File[] paths = rootFile.listFiles();
            if (paths == null) continue;
            for (File path : paths) {
                String currentPath = path.getPath().replaceFirst(rootPath, "");
                if (path.isDirectory())
                    currentPath = StringUtils.newBuilder(currentPath).append(File.separator).toString();
                PathInfo info = new PathInfo(currentPath);
                if (path.isDirectory()) {
                    File[] subPaths = path.listFiles();
                    // An empty or unlistable directory still gets a PathInfo, just with no
                    // children, so it is treated as known during analysis.
                    if (subPaths != null && subPaths.length != 0) {// 跳过空文件夹或无权限的文件夹
                        for (File subFile : subPaths) {
                            String subPath = subFile.getPath().replaceFirst(rootPath, "");
                            if (subFile.isDirectory())
                                subPath = StringUtils.newBuilder(subPath).append(File.separator).toString();
                            info.subPaths.add(subPath);
                        }
                    }
                }
                pathInfos.put(info.path, info);
            }
        }
    }

}
