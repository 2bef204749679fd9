/*
 * Receives the app lists loaded for CleanTimer and chooses between the memory notice and the junk
 * fallback. The choice stores key_clean_junk_help_turn so the next supplement starts with the
 * other kind.
 */
package app.clean.scan;

import app.boost.AppListLoader;
import app.ui.expandlist.RunningAppInfo;
import clean.notify.NotificationCenter;
import app.stats.Analytics;
import app.storage2.log.Logger;

import java.util.List;

public class JunkScanCallback implements AppListLoader.ListCallback {
    public final CleanTimer cleanTimer;
    public final Runnable finishedCallback;

    public JunkScanCallback(final CleanTimer cleanTimer2, final Runnable finishedCallback2) {
        this.cleanTimer = cleanTimer2;
        this.finishedCallback = finishedCallback2;
    }

    @Override
    public void onAppsLoaded(final List<RunningAppInfo> sys_list, final List<RunningAppInfo> runningApp_list) {
        // Today is recorded first, whichever branch follows.
        CleanTimer.recordNotifyDay(this.cleanTimer);
        // A null list, or two or fewer running apps, is too few for the memory notice; the
        // fallback runs only when one was given.
        if (runningApp_list == null || runningApp_list.size() <= 2) {
            Logger.debug("clean_timer", "替补:内存通知不满足，后台可杀应用少于2个");
            if (this.finishedCallback != null) {
                this.finishedCallback.run();
                this.cleanTimer.prefs.putBoolean("key_clean_junk_help_turn", false);
                return;
            }
            return;
        }
        Logger.debug("clean_timer", "替补:内存数据查询完毕，弹出内存通知");
        int size = runningApp_list.size();
        NotificationCenter center = NotificationCenter.instance;
        Analytics.trackValue("alt_not_pop", 1);
        // The running-app count, not a percentage, is put into ramPercent.
        center.appItem.ramPercent = size;
        Analytics.trackEvent("clean_not_pop");
        center.handleNotification(center.appItem);
        this.cleanTimer.prefs.putBoolean("key_clean_junk_help_turn", true);
    }
}
