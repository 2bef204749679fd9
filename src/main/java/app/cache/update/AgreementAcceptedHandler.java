/*
 * On the main thread, reacts to the agreement-accepted event. It unregisters itself, sets the
 * service's agreementAccepted flag and, if initialization has already finished, posts a
 * CacheSyncTask.
 */
package app.cache.update;

import app.event.bus.MainThreadEventListener;
import app.ads.events.load.ProfileStub;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;

/**
 * 协议被同意事件的处理器
 */
public class AgreementAcceptedHandler implements MainThreadEventListener<ProfileStub> {

    /** Cache更新服务 */
    public final CacheUpdateService manager;

    public AgreementAcceptedHandler(CacheUpdateService service) {
        manager = service;
    }

    @Override
    public void onEventMainThread(ProfileStub event) {
        CleanApplication.eventBus.unregister(this);
        Logger.log("Admin1", "用户同意了协议，发起第一次请求");
        manager.agreementAccepted = true;

        // CacheInitHandler makes the same check after setting initialized, so the sync starts
        // whichever of agreement or initialization completes second.
        if (manager.agreementAccepted && manager.initialized) {
            CleanApplication.handler.post(new CacheSyncTask(manager));
        }
    }
}
