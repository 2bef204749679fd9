/*
 * Loads running apps off the main thread for FloatWindowBooster. It keeps those
 * BoostManager.filterKillable returns, drops any whose package is in the optional exclusion list,
 * and attaches service info. onPostExecute clears isLoading, appends the result to the owner's
 * pendingApps, and reports the list and its memory total.
 */
package app.boost;

import app.ui.expandlist.RunningAppInfo;
import app.analytics2.ProcessCleaner;
import app.clean.main.core.task.BackgroundTask;

import java.util.Iterator;
import java.util.List;

public class LoadRunningAppsTask extends BackgroundTask<Void, Void, List<RunningAppInfo>> {
    public final FloatWindowBooster owner;
    public final List excludedPackages;

    public LoadRunningAppsTask(final FloatWindowBooster booster, final List excludedPackages) {
        this.owner = booster;
        this.excludedPackages = excludedPackages;
    }
    
    @Override
    public List<RunningAppInfo> doInBackground(Void[] params) {
        final List<RunningAppInfo> items = this.owner.processManager.getRunningApps();
        List<RunningAppInfo> acceptableItems = BoostManager.instance.filterKillable(items);
        // A null list skips exclusion; matching is by exact prefKey, and the iterator's remove
        // lets entries be dropped during the walk.
        if (this.excludedPackages != null) {
            Iterator<RunningAppInfo> iterator = acceptableItems.iterator();
            while (iterator.hasNext()) {
                RunningAppInfo item = iterator.next();
                for (String packageName : (List<String>) this.excludedPackages) {
                    if (item.prefKey.equals(packageName)) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
        return ProcessCleaner.attachServices(this.owner.context, acceptableItems);
    }
    
    @Override
    public void onPostExecute(List<RunningAppInfo> result) {
        // isLoading is cleared before the listener runs, so a listener that calls startBoost does
        // not hit its exception.
        this.owner.isLoading = false;
        this.owner.pendingApps.addAll(result);
        final List<RunningAppInfo> pendingApps = this.owner.pendingApps;
        if (this.owner.listener != null) {
            this.owner.listener.onProcessesLoaded(pendingApps);
        }
        this.owner.notifyBoosted(this.owner.sumMemory(this.owner.pendingApps));
    }
}
