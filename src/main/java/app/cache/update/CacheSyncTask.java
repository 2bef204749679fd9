/*
 * Starts three server requests in order: cache paths, residue data, then ad data. They run on
 * whichever thread runs the task.
 */
package app.cache.update;

import app.ad.manager.AdManager;
import app.residue.sync.ResidueManager;

/**
 * 用户同意协议且初始化完成后，向服务器端请求数据的Task
 */
public class CacheSyncTask implements Runnable {

    public final CacheUpdateService manager;

    public CacheSyncTask(CacheUpdateService service) {
        manager = service;
    }

    /**
     * The cache path request goes through the singleton looked up by the held service's context,
     * not through the held service itself.
     */
    @Override
    public void run() {
        // 发起缓存路径的请求
        CacheUpdateService.getInstance(manager.context).requestCachePath();

        // 更新残余垃圾库
        ResidueManager.getInstance(manager.context).requestResidueData();

        // 更新广告数据的获取
        AdManager.getInstance().requestAdData();
    }
}
