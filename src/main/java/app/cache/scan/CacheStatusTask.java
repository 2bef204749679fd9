/*
 * Finishes loading on a background thread: fills each entry's label, sets the manager ready, posts
 * ScanStub, then runs the cache scan on the same thread.
 */
package app.cache.scan;

import app.cache.model.AppCacheEntry;
import app.ads.events.load.ScanStub;
import app.clean.main.core.task.BackgroundTask;
import app.storage2.AppUtils;

import com.pelmezo.cleanmst.CleanApplication;

public class CacheStatusTask extends BackgroundTask<Void, Void, Void> {

    public final AppCacheManager manager;

    public CacheStatusTask(AppCacheManager manager) {
        this.manager = manager;
    }

    @Override
    public Void doInBackground(Void... params) {
        //加载完应用缓存信息后，需要做一些收尾工作

        //获取应用名称
        for (AppCacheEntry entry : manager.entries.values()) {
            entry.label = AppUtils.getAppLabel(manager.context, entry.packageName);
        }

        // Ready is set only after the labels are filled, so getAppLabel finds loaded labels once
        // it switches to the map.
        manager.ready = true;
        CleanApplication.eventBus.post(new ScanStub());

        //做完收尾工作后，再开始扫描
        manager.startScan();

        return null;
    }
}
