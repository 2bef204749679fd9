/*
 * Facade over the cleaning engine: construction makes sure the AppPathScanner and CleanEngine
 * singletons exist, then exposes the engine's services for progress, per-source results and
 * starting a deep-cache scan throttled to once per five minutes.
 */
package app.clean.scan;

import android.content.Context;

import app.clean.scan.engine.CleanEngine;
import c.g.a.g.f.scan.CleanService;
import cleanup.scan.events.ScanDoneEvent;
import app.clean.main.function.scan.model.FolderRecord;
import app.whatsapp.WhatsappScanTask;
import app.clean.facebook.FacebookScanner.FacebookDataSet;
import app.clean.twitter.TwitterCacheScanner.TwitterScanResult;
import app.storage2.log.Logger;

import java.util.List;

public class CleanManager {

    public static CleanManager instance;
    public CleanEngine scanner;
    public CleanService cleanConfig;
    public c.g.a.g.f.scan.DeepCacheScanManager cacheStore;
    public long totalSize = 0;
    public long selectedSize = 0;

    /**
     * The parameter is replaced by the application context before either singleton is built, so
     * neither receives the caller's own context.
     */
    public CleanManager(Context context) {
        context = context.getApplicationContext();
        if (AppPathScanner.instance == null) {
            AppPathScanner.instance = new AppPathScanner(context);
        }
        if (CleanEngine.instance == null) {
            CleanEngine.instance = new CleanEngine(context);
        }
        scanner = CleanEngine.instance;
        cleanConfig = scanner.cleanService;
        cacheStore = scanner.cleanManager;
    }

    public static synchronized CleanManager getInstance(Context context) {
        if(null == instance) {
            instance = new CleanManager(context);
        }
        return instance;
    }

    /**
     * While scanning, progress is elapsed time over the stored expected duration (default 30000
     * ms), capped at 0.9: 15 s elapsed gives 0.5, 40 s gives 0.9. Otherwise it is 1.0 when
     * ScanDoneEvent.allDone() holds, else 0.
     */
    public float getProgress() {
        if (cleanConfig.scanning) {
            long time = cleanConfig.settings.getLong("key_clean_scan_time", 30000L);
            return Math.min(0.9f, (System.currentTimeMillis() - cleanConfig.startTime) * 1f / time);
        } else {
            return ScanDoneEvent.allDone() ? 1.0f : 0.0f;
        }
    }

    public WhatsappScanTask.ScanResult getScanState() {
        return cacheStore.appCacheScanner.results;
    }

    public TwitterScanResult getSystemState() {
        return cacheStore.deepCacheScanner.resultGroups;
    }

    public FacebookDataSet getJunkState() {
        return cacheStore.systemCacheScanner.dataSet;
    }

    public void startScan() {
        CleanEngine engine = scanner;
        c.g.a.g.f.scan.DeepCacheScanManager manager = engine.cleanManager;
        long currentTimeMillis = System.currentTimeMillis();
        boolean expired;
        // scanStartTime advances only when more than 300000 ms have passed, so calls inside the
        // window do not extend it.
        if (currentTimeMillis - manager.scanStartTime > 300000L) {
            manager.scanStartTime = currentTimeMillis;
            expired = true;
        } else {
            expired = false;
        }
        // 5分钟内不重复扫描，除非已在扫描任务中
        if (!expired && !engine.scanningTasks.contains(engine.cleanManager)) {
            Logger.info("CleanManager_Scan", "DeepCache上次扫描时间在5分钟之内，不重复扫描!");
        } else {
            engine.runScan(engine.cleanManager);
        }
    }

    public List<FolderRecord> getItems() {
        return (List<FolderRecord>) cleanConfig.largeItems.clone();
    }

}
