/*
 * Main-thread handler for install events carrying a package name: it stores the package in the
 * owning AppPathScanner, snapshots storage paths and arms a timer. With
 * FeatureFlags.appPathEnabled, analysis message 801 follows two minutes later; otherwise the
 * scanner waits up to ten minutes, via message 802, for the app to be opened. An install arriving
 * while that timer is pending cancels the round instead of starting another.
 */
package app.clean.scan;

import app.event.bus.MainThreadEventListener;
import app.ads.events.load.TitleHolder;
import app.storage2.flags.FeatureFlags;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;

/**
 * 监听用户安装app事件
 */
public class AppInstallListener implements MainThreadEventListener<TitleHolder> {

    public final AppPathScanner owner;

    public AppInstallListener(AppPathScanner scanner) {
        owner = scanner;
    }

    @Override
    public void onEventMainThread(TitleHolder holder) {
        // The package is overwritten before the pending-timer check, so even a cancelled round
        // leaves appPackage set to the newest install.
        owner.appPackage = holder.title;

        if (FeatureFlags.appPathEnabled) {
            if (owner.timerHandler.hasMessages(801)) {
                Logger.debug("AppPath", "又有新应用安装，取消统计!");
                owner.timerHandler.removeMessages(801);
                return;
            }
            owner.pathInfos.clear();
            owner.newPaths.clear();
            Logger.debug("AppPath", "监听到应用安装，开始记录SD卡路径! " + owner.appPackage);
            owner.scanPaths();
            Logger.debug("AppPath", "完成路径记录，2分钟后开始进行统计!");

            // 设为2分钟
            owner.timerHandler.sendEmptyMessageDelayed(801, 60 * 1000 * 2);
        } else {
            if (owner.timerHandler.hasMessages(802)) {
                Logger.debug("AppPath", "又有新应用安装，取消统计!");
                owner.timerHandler.removeMessages(802);
                // 取消监听应用打开
                CleanApplication.eventBus.unregister(owner);
                CleanApplication.eventBus.unregister(owner.appOpenListener);
            } else {
                owner.pathInfos.clear();
                owner.newPaths.clear();
                Logger.debug("AppPath", "监听到应用安装，开始记录SD卡路径!");
                owner.scanPaths();
                Logger.debug("AppPath", "完成路径记录，10分钟内监听应用打开!");
                // 开始监听应用打开，10分钟后超时
                CleanApplication.eventBus.register(owner.appOpenListener);
                CleanApplication.eventBus.register(owner);
                owner.timerHandler.sendEmptyMessageDelayed(802, 60 * 1000 * 10);
            }
        }
    }
}
