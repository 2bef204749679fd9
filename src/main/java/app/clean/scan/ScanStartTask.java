/*
 * Runnable tied to an AppInitializer whose run only calls AutoStartUtil.isPrivacyAgreed and
 * discards the result.
 */
package app.clean.scan;

import app.startup.util.AutoStartUtil;

public class ScanStartTask implements Runnable {

    public final AppInitializer owner;

    public ScanStartTask(AppInitializer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AutoStartUtil.isPrivacyAgreed();
    }
}
