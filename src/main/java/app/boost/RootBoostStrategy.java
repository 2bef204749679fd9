/*
 * Boosts with root access: boost sorts the queue and runs a RootBoostTask over pendingApps in the
 * background. For each app, the task posts killApp to the main handler. It then runs the clean
 * command for apps passing shouldSkip, or a plain background kill followed by a 100 ms pause, and
 * publishes the app. Progress moves each app from boostedApps to killedApps, and finish runs after
 * the loop unless the run was stopped or cancelled.
 */
package app.boost;

import android.content.Context;

import app.ui.expandlist.RunningAppInfo;
import app.analytics2.ProcessCleaner;
import app.clean.main.core.task.BackgroundTask;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.Collections;
import java.util.List;

public class RootBoostStrategy extends BoostMode
{
    public final ProcessCleaner processManager;
    public RootBoostTask rootTask;
    
    public RootBoostStrategy(final Context context) {
        super(context);
        this.processManager = ProcessCleaner.getInstance(this.context);
    }
    
    @Override
    public void boost(final List<RunningAppInfo> runningApps) {
        super.boost(runningApps);
        // Sorting changes only boostedApps; the task walks pendingApps in its own order.
        Collections.sort(this.boostedApps, new AppMemoryComparator());
        (this.rootTask = new RootBoostTask()).executeOn(BackgroundTask.executor, new List[] { this.pendingApps });
    }
    
    @Override
    public void stop() {
        super.stop();
        if (this.rootTask != null) {
            // Cancelling makes the task return at its next isCancelled check, and skips finish and
            // further forceKillApp calls.
            this.rootTask.cancel(true);
        }
    }
    
    @Override
    public int getModeId() {
        return 3;
    }

    public class RootBoostTask extends BackgroundTask<List<RunningAppInfo>, RunningAppInfo, Void> {
        @Override
        public Void doInBackground(List<RunningAppInfo>[] appsArray) {
            List<RunningAppInfo> apps = appsArray[0];
            if (this.isCancelled()) {
                return null;
            }
            for (RunningAppInfo app : apps) {
                if (this.isCancelled()) {
                    return null;
                }
                
                CleanApplication.mainHandler.post(new ProcessKillRunnable(RootBoostStrategy.this, app));
                
                if (BoostManager.instance.shouldSkip(app)) {
                    Logger.log("BoostRootNormalStrategy", app.label + " 使用强杀。");
                    processManager.runCleanCommand(app.prefKey);
                } else {
                    Logger.log("BoostRootNormalStrategy", app.label + " 使用普通杀。");
                    processManager.killBackgroundProcess(app.prefKey);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                
                publishProgress(app);
            }
            return null;
        }

        @Override
        public void onProgressUpdate(RunningAppInfo[] progressArray) {
            RunningAppInfo app = progressArray[0];
            boostedApps.remove(app);
            killedApps.add(app);
            // An app whose progress arrives after stop is still listed in killedApps but is not
            // force-killed.
            if (!isCancelled() && !stopped) {
                forceKillApp(app);
            }
        }

        @Override
        public void onPostExecute(Void result) {
            if (!isCancelled() && !stopped) {
                finish();
            }
        }
    }
}
