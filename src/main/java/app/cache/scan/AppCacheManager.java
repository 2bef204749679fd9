/*
 * Keeps an in-memory map of each installed package's cache entry, loads it in stages and measures
 * cache sizes. The constructor starts CacheLoadTask, which fills the entries and registers the
 * instance held in the static field with the event bus. CacheStatusTask then adds labels, sets
 * ready and calls startScan. startScan gives every entry to a PackageSizeLoader and reports
 * progress per package. When the loader finishes, it adds the total to the shared cache-size
 * counters and marks the scan done. The bus handlers keep the entries and the home-app list in
 * step with package changes, and each posts an event for its change.
 */
package app.cache.scan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import app.clean.scan.ScanManager;
import cleanup.scan.events.CacheSource;
import cleanup.scan.events.CpuStats;
import cleanup.scan.events.ScanDoneEvent;
import cleanup.scan.events.JunkCategory;
import app.cache.model.AppCacheEntry;
import app.cache.scan.event.EntryAddedEvent;
import app.cache.scan.event.EntryRemovedEvent;
import app.cache.scan.event.EntryReplacedEvent;
import app.cache.scan.event.EntryUpdatedEvent;
import app.cache.scan.event.HomePackagesChangedEvent;
import app.ads.events.load.KeyHolder;
import app.ads.events.load.LabelHolder;
import app.ads.events.load.TaskStub;
import app.ads.events.load.TitleHolder;
import app.ads.events.load.TokenHolder;
import app.clean.main.core.task.BackgroundTask;
import app.storage2.AppUtils;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存文件管理器。
 * 缓存文件的扫描分为以下三个环节：
 *  第一环节：在初始化时初步加载所有应用基础信息，为前端展示提供数据
 *  第二环节：在加载完基础信息后发送事件通知，为下一步扫描做相关准备工作
 *  第三环节：准备完成后，开始扫描所有应用的缓存信息。
 */
public class AppCacheManager {
    /**
     * Static reference that CacheLoadTask registers with the event bus once the initial load
     * finishes.
     */
    public static AppCacheManager instance;

    /**
     * Maps package name to entry; background tasks and bus handlers write it on different threads
     * while the getters read it, hence the concurrent map.
     */
    public Map<String, AppCacheEntry> entries = new ConcurrentHashMap<>();

    public Context context;

    /**
     * Set true by CacheStatusTask after labels are loaded; until then getAppLabel and
     * getPackageNames query the system instead of the map.
     */
    public volatile boolean ready;
    /**
     * False while startScan runs, and true once the loader reports that it has finished.
     */
    public volatile boolean scanned;

    /**
     * 最后一次清理缓存扫描完成的时间戳。
     */
    public long lastScanTime = 0;

    /**
     * 手机桌面应用列表
     */
    public List<String> homePackages = new ArrayList<>();

    /**
     * Keeps the application context so the manager does not hold a shorter-lived context; loading
     * runs on the shared background executor, not the caller's thread.
     */
    public AppCacheManager(Context context) {
        this.context = context.getApplicationContext();

        //应用缓存的加载过程放入一个子线程中进行
        new CacheLoadTask(this).executeOnExecutor(BackgroundTask.executor, new Void[0]);
    }

    /**
     *  转换为CacheEntry
     */
    public final AppCacheEntry toEntry(PackageInfo pi) {
        // Returns null for missing info or a missing name; callers skip such packages rather than
        // store an entry without a key.
        if (pi == null || pi.packageName == null) {
            return null;
        }

        AppCacheEntry entry = new AppCacheEntry();
        entry.packageName = pi.packageName.trim();
        boolean system = AppUtils.isSystemFlagged(pi.applicationInfo);
        entry.enabled = pi.applicationInfo.enabled;
        entry.flags = pi.applicationInfo.flags;
        entry.path = pi.applicationInfo.sourceDir;
        entry.versionName = pi.versionName;
        entry.versionCode = pi.versionCode;
        entry.firstInstallTime = pi.firstInstallTime;
        entry.lastUpdateTime = pi.lastUpdateTime;
        entry.system = system;
        return entry;
    }

    public String getAppLabel(String packageName) {
        // Before labels are loaded, asks the package manager directly; afterwards uses the cached
        // label and gives "" for an unknown package.
        if(!ready){
            return AppUtils.getAppLabel(context,packageName);
        }

        AppCacheEntry entry = entries.get(packageName);
        return (entry == null ? "" : entry.label);
    }

    /**
     * 获取所有用户安装的非本应用的应用缓存详情
     */
    public ArrayList<AppCacheEntry> getUserEntries() {
        ArrayList<AppCacheEntry> collector = new ArrayList<>();
        for (AppCacheEntry entry : entries.values()) {
            // Skips null values, system apps and the app's own package.
            if (entry == null
                    || entry.system
                    || "com.pelmezo.cleanmst".equals(entry.packageName)) {
                continue;
            }
            collector.add(entry);
        }
        return collector;
    }

    /**
     * 获取所有系统应用的缓存详情
     */
    public ArrayList<AppCacheEntry> getSystemEntries() {
        ArrayList<AppCacheEntry> collector = new ArrayList<>();
        for (AppCacheEntry entry : entries.values()) {
            if(entry.system) {
                collector.add(entry);
            }
        }
        return collector;
    }

    /**
     * 检查缓存项
     */
    public void startScan() {
        // Reset so that isScanned reports false for the whole run, including a rescan.
        scanned = false;

        PackageSizeLoader.StatsListener listener = new PackageSizeLoader.StatsListener() {
            @Override
            public void onStatsLoaded(AppCacheEntry entry) {
                // Progress is reported for each package except the app's own.
                if(entry == null) {
                    return;
                }
                if(!entry.packageName.equals("com.pelmezo.cleanmst")) {
                    ScanManager.getInstance().updateProgress(CacheSource.SysCache, entry.packageName);
                }
            }

            @Override
            public void onLoadFinished() {
                //计算应用缓存统计信息
                long total = 0;
                for (AppCacheEntry entry : entries.values()) {
                    //对于小于1MB的缓存项，不计入总数
                    if (!entry.packageName.equals("com.pelmezo.cleanmst") && entry.size > 1048576L) {
                        total += entry.size;
                    }
                }
                //通知界面
                JunkCategory scanSize = JunkCategory.CacheSize;
                // Adds to the size already held in the shared category constant instead of
                // overwriting it, then posts it as sticky when shouldPost allows, so later
                // subscribers still receive it.
                scanSize.size += total;
                if (scanSize.shouldPost()) {
                    CleanApplication.eventBus.postSticky(scanSize);
                }
                CpuStats cleanSize = CpuStats.CacheSize;
                cleanSize.size += total;
                if (cleanSize.shouldPost()) {
                    CleanApplication.eventBus.postSticky(cleanSize);
                }
                // The stage is closed before scanned and lastScanTime change, and TaskStub is
                // posted after both, so a listener reacting to TaskStub sees both already set.
                ScanManager.getInstance().finishStage(ScanDoneEvent.SysCacheScanDoneEvent);
                scanned = true;
                lastScanTime = System.currentTimeMillis();

                //最后一次性发送更新事件通知界面
                CleanApplication.eventBus.post(new TaskStub());
            }
        };

        PackageSizeLoader loader = new PackageSizeLoader(listener);

        //对所有应用的缓存进行扫描
        Collection<AppCacheEntry> ats = entries.values();
        for (AppCacheEntry entry : ats) {
            // Every call gets the same count, the total number of entries; scanEntry passes 1 for
            // a single entry.
            loader.loadStats(entry, ats.size());
        }
    }

    /**
     * 刷新桌面应用相关信息
     */
    public final void refreshHomePackages() {
        // The list is rebuilt from scratch on each call, from activities that answer a home intent
        // with the default category.
        homePackages.clear();
        List<String> launchers = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfos;
        try {
            resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (Exception e) {
            e.printStackTrace();
            resolveInfos = null;
        }
        // A failed query leaves resolveInfos null, which gives an empty list, and the change event
        // is still posted.
        if (resolveInfos != null && !resolveInfos.isEmpty()) {
            for (ResolveInfo info : resolveInfos) {
                //跳过无包名或被排除的桌面应用
                if (!TextUtils.isEmpty(info.activityInfo.packageName)
                        && !AppUtils.enabledListeners.contains(info.activityInfo.packageName)) {
                    launchers.add(info.activityInfo.packageName);
                }
            }
        }
        homePackages.addAll(launchers);
        HomePackagesChangedEvent event = new HomePackagesChangedEvent();
        CleanApplication.eventBus.post(event);
    }

    /******以下方法处理应用相关信息的变化*****/

    public void onEventBackgroundThread(TitleHolder holder) {
        // The holder's title carries the package name; the entry is stored before its label and
        // size load, and EntryAddedEvent is posted only once its stats arrive.
        String packageName = holder.title;
        PackageInfo packageInfo = AppUtils.getPackageInfo2(context, packageName);
        AppCacheEntry entry = toEntry(packageInfo);
        if (entry == null) {
            return;
        }
        //应用安装
        entries.put(packageName, entry);
        entry.label = AppUtils.getAppLabel(context, entry.packageName);
        //扫描新安装的应用
        scanEntry(entry, new PackageSizeLoader.StatsListener() {
            @Override
            public void onStatsLoaded(AppCacheEntry entry) {
                CleanApplication.eventBus.post(new EntryAddedEvent(entry));
            }

            @Override
            public void onLoadFinished() {

            }
        });

        //桌面应用变化，需要更新相应的记录和数据
        refreshHomePackages();
    }

    /**
     * Runs on the main thread by the bus naming convention; only the enabled flag of an existing
     * entry is refreshed, and unknown packages return without a home-app refresh or an event.
     */
    public void onEventMainThread(LabelHolder holder) {
        String packageName = holder.label;
        AppCacheEntry entry = entries.get(packageName);
        if (entry == null) {
            return;
        }

        PackageInfo packageInfo = AppUtils.getPackageInfo2(context, packageName);
        //应用更新
        entry.enabled = packageInfo.applicationInfo.enabled;

        //桌面应用的有效性变化，需要更新相应的记录和数据
        refreshHomePackages();

        CleanApplication.eventBus.post(new EntryUpdatedEvent(entry));
    }

    public void onEventBackgroundThread(KeyHolder holder) {

        // Before the initial load fills the map, removals are dropped and no event is posted.
        if (entries.isEmpty())
            return;

        String packageName = holder.key;

        //应用卸载
        entries.remove(packageName);

        //桌面应用变化，需要更新相应的记录和数据
        refreshHomePackages();

        //通知界面应用卸载完成
        CleanApplication.eventBus.post(new EntryRemovedEvent(packageName));
    }

    public void onEventBackgroundThread(TokenHolder holder) {
        String packageName = holder.token;
        entries.remove(packageName);	//先删除，然后重新添加

        PackageInfo packageInfo = AppUtils.getPackageInfo2(context, packageName);
        AppCacheEntry entry = toEntry(packageInfo);
        // If the new package info cannot become an entry, the package stays removed and neither an
        // event nor a home-app refresh follows.
        if (entry == null) {
            return;
        }

        entries.put(packageName, entry);

        entry.label = AppUtils.getAppLabel(context, entry.packageName);
        scanEntry(entry, new PackageSizeLoader.StatsListener() {
            @Override
            public void onStatsLoaded(AppCacheEntry entry) {
                CleanApplication.eventBus.post(new EntryReplacedEvent(entry));
            }

            @Override
            public void onLoadFinished() {

            }
        });

        //应用替换，需要更新相应的记录和数据
        refreshHomePackages();
    }

    /**
     * Copies the values into a new list, so callers can iterate or sort it without touching the
     * live map.
     */
    public ArrayList<AppCacheEntry> getAllEntries() {
        ArrayList<AppCacheEntry> collector = new ArrayList<AppCacheEntry>();
        collector.addAll(entries.values());
        return collector;
    }

    /**
     * Before ready, names come from the system; afterwards they come from the map's keys, copied
     * into a new list.
     */
    public List<String> getPackageNames() {
        if (!ready) {
            return AppUtils.getInstalledPackageNames(context);
        }

        ArrayList<String> packages = new ArrayList<String>();
        Set<String> keys = entries.keySet();
        packages.addAll(keys);
        return packages;
    }

    /**
     * Synchronized reads of volatile fields; the writers assign these fields directly without
     * taking this lock.
     */
    public synchronized boolean isReady() {
        return ready;
    }

    public synchronized boolean isScanned() {
        return scanned;
    }

    /**
     * Uses a fresh loader for each call, given a count of 1 because only this entry is loaded.
     */
    public void scanEntry(AppCacheEntry entry, PackageSizeLoader.StatsListener listener){
        new PackageSizeLoader(listener).loadStats(entry, 1);
    }

}
