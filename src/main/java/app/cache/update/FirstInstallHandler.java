/*
 * Handles a package-installed event on the main thread. On the first install it schedules a
 * message one minute later on the service handler, requests cache paths at once, and clears
 * firstInstall. Otherwise it clears firstRun.
 */
package app.cache.update;

import app.event.bus.MainThreadEventListener;
import app.ads.events.load.TitleHolder;
import app.storage2.log.Logger;

/**
 * 第一次安装逻辑的入口
 */
public class FirstInstallHandler implements MainThreadEventListener<TitleHolder> {

    /**
     * CacheUpdateService实例
     */
    public final CacheUpdateService manager;

    public FirstInstallHandler(CacheUpdateService service) {
        manager = service;
    }

    @Override
    public void onEventMainThread(TitleHolder node) {
        Logger.log("Admin1", node.title + " installed.");

        // Since firstInstall is cleared in this branch, the next event takes the else branch
        // unless the flag is set again.
        if (manager.firstInstall) {
            Logger.log("Admin1", "first install");

            // 延迟一分钟发送消息
            manager.handler.sendEmptyMessageDelayed(0, 60000L);

            CacheUpdateService.getInstance(manager.context).requestCachePath();
            manager.firstInstall = false;
        } else {
            Logger.log("Admin1", "no first install");

            manager.firstRun = false;
        }
    }
}
