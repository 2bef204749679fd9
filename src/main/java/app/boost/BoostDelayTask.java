/*
 * Background-kill step of AccessibilityBoostStrategy: kills one app's process, moves that app to
 * killedApps if it is still the owner's currentApp, then asks the owner for the next app.
 */
package app.boost;

import app.ui.expandlist.RunningAppInfo;
import app.analytics2.ProcessCleaner;

public class BoostDelayTask implements Runnable {
    public final AccessibilityBoostStrategy owner;
    public final RunningAppInfo app;

    @Override
    public void run() {
        ProcessCleaner.getInstance(this.owner.context).killBackgroundProcess(this.app.prefKey);
        // The match check keeps a stale task from removing a different head; scheduleNext still
        // runs either way.
        if (this.owner.currentApp != null && this.owner.currentApp.prefKey.equals(this.app.prefKey)) {
            this.owner.boostedApps.remove(this.owner.currentApp);
            this.owner.killedApps.add(this.owner.currentApp);
            this.owner.forceKillApp(this.owner.currentApp);
        }
        this.owner.scheduleNext();
    }

    public BoostDelayTask(final AccessibilityBoostStrategy accessibilityBoostStrategy, final RunningAppInfo app) {
        this.owner = accessibilityBoostStrategy;
        this.app = app;
    }
}
