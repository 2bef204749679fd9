/*
 * Runnable holding an AppInitializer; run calls AutoStartUtil.isPrivacyAgreed and ignores its
 * returned value.
 */
package app.clean.scan;

import app.startup.util.AutoStartUtil;

public class ScanStopTask implements Runnable {

    public final AppInitializer owner;

    public ScanStopTask(AppInitializer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AutoStartUtil.isPrivacyAgreed();
    }
}
