/*
 * Receives the loaded app lists and stores a copy of the running ones in DataStore, unless the
 * current CPU state result needs conversion.
 */
package app.cpu.anim;

import app.ui.expandlist.RunningAppInfo;
import app.data.DataStore;
import app.boost.AppListLoader.ListCallback;
import app.cpu.monitor.CpuStateManager;

import com.pelmezo.cleanmst.functions.cpu.anim.CpuScanAnimActivity;

import java.util.ArrayList;
import java.util.List;

public class RunningAppsCollector implements ListCallback {

    public RunningAppsCollector(CpuScanAnimActivity cpuScanAnimActivity) {
    }

    @Override
    public void onAppsLoaded(List<RunningAppInfo> allApps, List<RunningAppInfo> runningApps) {
        CpuStateManager cpuState = CpuStateManager.instance;
        if (!cpuState.getCurrentResult().needsConversion()) {
            // This is a shallow copy, so later changes to the caller's list do not alter the
            // stored one; a null list throws here.
            DataStore.put("key_running_apps_for_cup", new ArrayList<>(runningApps));
        }
    }

}
