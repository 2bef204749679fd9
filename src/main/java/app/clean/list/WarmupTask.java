/*
 * Shared runnable that posts a new ResolverStub event on the application event bus each time it
 * runs.
 */
package app.clean.list;

import app.ads.events.load.ResolverStub;
import com.pelmezo.cleanmst.CleanApplication;

public final class WarmupTask implements Runnable {

    public static final WarmupTask instance = new WarmupTask();

    @Override
    public void run() {
        CleanApplication.eventBus.post(new ResolverStub());
    }

}
