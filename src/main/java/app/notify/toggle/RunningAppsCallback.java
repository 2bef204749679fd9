/*
 * Receives the two app lists loaded for the tool bar's click code 12 and picks a scan animation
 * from the current CPU state. While cooling, it plays animation 2 and logs a gui_card_act event.
 * When no conversion is needed, or no boost happened recently, it plays animation 3. Otherwise,
 * with conversion needed and a recent boost, it plays animation 1 and logs the same event. The
 * owner's context is the context each animation is started with.
 */
package app.notify.toggle;

import app.ad.manager.AdTrackerManager;
import app.boost.AppListLoader;
import app.boost.BoostManager;
import app.data.DataStore;
import app.cpu.anim.CpuAnimLauncher;
import app.cpu.monitor.CpuStateManager;
import app.stats.Analytics;
import app.stats.event.StatEvent;
import app.ui.expandlist.RunningAppInfo;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.ArrayList;
import java.util.List;

public class RunningAppsCallback implements AppListLoader.ListCallback {
    public final ToggleNotification owner;

    @Override
    public void onAppsLoaded(List<RunningAppInfo> runningApps, List<RunningAppInfo> allApps) {
        if (CpuStateManager.instance.isCooling()) {
            CpuAnimLauncher.getInstance().startScanAnim(owner.context, 2);
            AdTrackerManager.getInstance(CleanApplication.getAppContext());
            StatEvent stat = new StatEvent();
            stat.eventName = "gui_card_act";
            Analytics.trackEvent(stat);
        } else if (!CpuStateManager.instance.getCurrentResult().needsConversion()
                || !BoostManager.instance.wasBoostedRecently()) {
            // This branch is reached when no conversion is needed or when no boost happened
            // recently. So if conversion is needed here, there was no recent boost, and a copy of
            // the second list is cached under this key before animation 3 starts.
            if (CpuStateManager.instance.getCurrentResult().needsConversion()) {
                DataStore.put("key_running_apps_for_cup", new ArrayList<RunningAppInfo>(allApps));
            }
            CpuAnimLauncher.getInstance().startScanAnim(owner.context, 3);
        } else {
            CpuAnimLauncher.getInstance().startScanAnim(owner.context, 1);
            AdTrackerManager.getInstance(CleanApplication.getAppContext());
            StatEvent stat = new StatEvent();
            stat.eventName = "gui_card_act";
            Analytics.trackEvent(stat);
        }

    }

    public RunningAppsCallback(ToggleNotification owner) {
        this.owner = owner;
    }
}
