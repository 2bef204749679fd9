/*
 * Wraps an AppCacheEntry with optional size, recommendation and battery data; score delegates to
 * the entry and is 0 when the entry is absent.
 */
package app.manager.preinstall.model;

import app.battery.ranking.AppBatteryUsage;
import app.cache.model.AppCacheEntry;
import app.cache.model.Scorable;

// Aggregate model used for sorting and section placement.
public class PreinstallApp implements Scorable {
    public AppCacheEntry appItem;
    public AppSizeInfo info;
    public PreinstallRecommend recommendation;
    public boolean selected;
    public AppBatteryUsage stats;
    public PreinstallApp() {
    }

    public PreinstallApp(AppCacheEntry appCacheEntry) {
        this.appItem = appCacheEntry;
    }

    @Override
    public long score() {
        AppCacheEntry entry = this.appItem;
        return entry == null ? 0L : entry.score();
    }
}
