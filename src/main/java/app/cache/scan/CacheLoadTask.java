/*
 * Builds the first map of installed packages off the caller's thread, then hands it to the
 * manager. doInBackground refreshes the home apps and turns each package into an entry keyed by
 * name. onPostExecute replaces the manager's entries, registers the manager with the event bus and
 * starts CacheStatusTask.
 */
package app.cache.scan;

import android.support.v4.util.SimpleArrayMap;

import android.content.pm.PackageInfo;

import app.cache.model.AppCacheEntry;
import app.clean.main.core.task.BackgroundTask;
import app.storage2.AppUtils;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.List;
import java.util.Map;

public class CacheLoadTask extends BackgroundTask<Void, Void, SimpleArrayMap> {

    public final AppCacheManager manager;

    public CacheLoadTask(AppCacheManager manager) {
        this.manager = manager;
    }

    @Override
    public SimpleArrayMap doInBackground(Void... params) {
        manager.refreshHomePackages();
        AppCacheManager manager = this.manager;
        SimpleArrayMap collector = new android.support.v4.util.ArrayMap();

        List<PackageInfo> installedApps = AppUtils.getInstalledPackages(manager.context);
        if (installedApps.size() >= 1) {
            for (PackageInfo pi : installedApps) {
                AppCacheEntry entry = manager.toEntry(pi);
                if (entry != null) {
                    collector.put(entry.packageName, entry);
                }
            }
        }
        return collector;
    }

    @Override
    public void onPostExecute(SimpleArrayMap collector) {
        // The cast works because the collector is created as an ArrayMap, which also implements
        // Map.
        Map<String, AppCacheEntry> map = (Map<String, AppCacheEntry>) collector;
        manager.entries.clear();
        // Clearing first drops any earlier entries; registering afterwards means the bus handlers
        // run only once the map is filled.
        manager.entries.putAll(map);

        //初步完成加载
        CleanApplication.eventBus.register(AppCacheManager.instance);

        //加载应用名称，然后开始扫描
        new CacheStatusTask(manager).executeOnExecutor(executor, new Void[0]);
    }
}
