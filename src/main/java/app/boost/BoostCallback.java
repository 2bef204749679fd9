/*
 * Handles the end of a running-app restart pass. It detaches itself, cancels the task and empties
 * the manager's pending list. It then adds every app in the returned ignore list to the manager's
 * in-memory ignore list and queues one database insert per app on the main handler.
 */
package app.boost;

import app.config.AppConfig;
import app.database.AccessibilityIgnoreInsertTask;
import app.database.CleanDatabase;
import app.ui.expandlist.AppItem;
import app.ui.expandlist.RunningAppInfo;
import app.util.StringUtils;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.List;

public class BoostCallback implements RunningAppRestarter.RestartListener{
    public final BoostManager manager;
    public final RunningAppRestarter task;

    public BoostCallback(BoostManager manager, RunningAppRestarter task){
        this.manager = manager;
        this.task = task;
    }

    @Override
    public void onAppsRestarted(final List<RunningAppInfo> ignoreApps) {
        task.listener = null;
        task.cancelTask();
        manager.pendingApps.clear();
        BoostManager manager = this.manager;
        // Both loops run only for a non-empty result; the first finishes every in-memory addition
        // before any insert is queued.
        if (ignoreApps.size() != 0) {
            for (AppItem app : ignoreApps) {
                StringUtils.appendTextAndLog(StringUtils.newBuilder("add to accessibility ignore list: "), app.prefKey, "BoostManager");
                manager.ignoreList.add(app.prefKey);
            }

            for (AppItem app : ignoreApps) {
                CleanDatabase db = AppConfig.instance.database;
                CleanApplication.handler.post(new AccessibilityIgnoreInsertTask(db, app.prefKey));
            }
        }
    }
}
