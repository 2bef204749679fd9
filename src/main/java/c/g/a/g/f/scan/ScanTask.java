/*
 * Shared flags for scan controllers. isRunning simply reports scanning, which subclasses set and
 * clear themselves.
 */
package c.g.a.g.f.scan;

import app.view.animation.contract.AnimationController;

public abstract class ScanTask implements AnimationController {
    public boolean scanning = false;
    public boolean deepScanMode = false;
    public boolean stopRequested = false;

    @Override
    public boolean isRunning() {
        return scanning;
    }
}
