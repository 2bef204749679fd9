/*
 * Runs the cache setup on a background thread when its event arrives. It creates or reuses the two
 * database singletons, marks and posts the app-cache scan category, and loads saved data into the
 * service. It then flags the service as initialized and posts CacheSyncTask if the agreement was
 * already accepted.
 */
package app.cache.update;

import cleanup.scan.events.ScanCategory;
import app.database.AesAdBatchDatabase;
import app.database.AesBatchDatabase;
import app.event.bus.AsyncEventListener;
import app.ads.events.load.ViewModelStub;

import com.pelmezo.cleanmst.CleanApplication;

/**
 * 用于初始化缓存相关的业务逻辑
 */
public class CacheInitHandler implements AsyncEventListener<ViewModelStub> {

    public final CacheUpdateService manager;

    public CacheInitHandler(CacheUpdateService service) {
        manager = service;
    }

    @Override
    public void onEventAsync(ViewModelStub event) {
        // Unregistering first means later events of this type no longer reach this handler.
        CleanApplication.eventBus.unregister(this);

        // initialize the control center
        if (AesBatchDatabase.instance == null) {
            AesBatchDatabase.instance = new AesBatchDatabase(manager.context);
        }
        manager.database = AesBatchDatabase.instance;

        // 发布应用缓存扫描事件
        ScanCategory.APP_CACHE.done = true;
        // done is set before posting, so listeners of the category see it as finished.
        CleanApplication.eventBus.post(ScanCategory.APP_CACHE);

        manager.savedData = manager.loadSavedData();

        if (AesAdBatchDatabase.instance == null) {
            AesAdBatchDatabase.instance = new AesAdBatchDatabase(manager.context);
        }

        // 标记初始化完成
        manager.initialized = true;

        // initialized is set only after the database and savedData are in place, so a sync started
        // from either this handler or AgreementAcceptedHandler finds them set.
        if (manager.agreementAccepted && manager.initialized) {
            // 异步发起数据请求
            CleanApplication.handler.post(new CacheSyncTask(manager));
        }

    }
}
