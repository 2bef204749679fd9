/*
 * Carries one app from RootBoostTask's background thread to the main handler, where it calls
 * killApp on the owning RootBoostStrategy.
 */
package app.boost;

import app.ui.expandlist.RunningAppInfo;

public class ProcessKillRunnable implements Runnable {
    public final RootBoostStrategy owner;
    public final RunningAppInfo app;

    public ProcessKillRunnable(final RootBoostStrategy rootBoostStrategy, final RunningAppInfo app) {
        this.owner = rootBoostStrategy;
        this.app = app;
    }

    @Override
    public void run() {
        owner.killApp(this.app);
    }
}
