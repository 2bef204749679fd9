/*
 * Forwards each per-app cache size result as a SingleAppCacheScanDoneEvent on the application
 * event bus. The end-of-load callback does nothing.
 */
package c.g.a.g.f.scan;

import app.cache.scan.PackageSizeLoader;
import app.clean.scan.ScanManager;
import cleanup.scan.events.SingleAppCacheScanDoneEvent;
import app.cache.model.AppCacheEntry;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.Objects;

/**
 * app缓存扫描回调
 */
public class CleanResultListener implements PackageSizeLoader.StatsListener {
    @Override
    public void onStatsLoaded(AppCacheEntry entry) {
        ScanManager scanManager = ScanManager.getInstance();
        String packageName = entry.packageName;
        long size = entry.size;
        // Throws NullPointerException before posting if no ScanManager instance is returned.
        Objects.requireNonNull(scanManager);
        CleanApplication.eventBus.post(new SingleAppCacheScanDoneEvent(packageName, size));
    }

    /**
     * The service argument is not stored.
     */
    public CleanResultListener(CleanService service) {
    }

    @Override
    public void onLoadFinished() {

    }
}
