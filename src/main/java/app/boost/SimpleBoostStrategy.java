/*
 * Boosts without root or accessibility: for each pending app it kills the background process on
 * the calling thread and moves the app from boostedApps to killedApps. finish runs straight after
 * the loop.
 */
package app.boost;

import android.content.Context;

import app.ui.expandlist.RunningAppInfo;
import app.analytics2.ProcessCleaner;

import java.util.List;

public class SimpleBoostStrategy extends BoostMode
{
    public final ProcessCleaner processManager;

    public SimpleBoostStrategy(final Context context) {
        super(context);
        this.processManager = ProcessCleaner.getInstance(this.context);
    }
    
    @Override
    public void boost(final List<RunningAppInfo> runningApps) {
        super.boost(runningApps);
        // Every app is handled the same way; shouldSkip is not consulted.
        for (final RunningAppInfo item : this.pendingApps) {
            this.killApp(item);
            this.processManager.killBackgroundProcess(item.prefKey);
            this.boostedApps.remove(item);
            this.killedApps.add(item);
            this.forceKillApp(item);
        }
        this.finish();
    }
    
    @Override
    public int getModeId() {
        return 1;
    }
}
