/*
 * Starts a restart pass over the manager's pending apps and sets a BoostCallback as the listener,
 * so the list is cleared when the pass completes.
 */
package app.boost;

import app.ui.expandlist.RunningAppInfo;

import java.util.List;

public class BoostRunnable implements Runnable{
    public final BoostManager manager;

    public BoostRunnable(BoostManager manager){
        this.manager = manager;
    }

    @Override
    public void run() {
        BoostManager manager = this.manager;
        RunningAppRestarter restarter = new RunningAppRestarter(manager.context);
        restarter.listener = new BoostCallback(manager, restarter);
        List<RunningAppInfo> pending = manager.pendingApps;
        if (restarter.task == null) {
            restarter.task = restarter.new RestartTask();
            // The live pendingApps list is passed rather than a copy, and a task starts only if
            // none is set yet.
            restarter.task.execute(restarter.executor, pending);
        }
    }
}
