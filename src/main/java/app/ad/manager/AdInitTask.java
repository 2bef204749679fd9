/*
 * Runs on the background thread that AdManager's constructor starts. It checks that the manager is
 * set, posts an AdLoadedEvent on the application event bus, then logs completion.
 */
package app.ad.manager;

import app.ad.manager.event.AdLoadedEvent;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.Objects;

public class AdInitTask implements Runnable {

    public final AdManager manager ;

    public AdInitTask(AdManager manager) {
        this.manager = manager ;
    }

    @Override
    public void run() {
        Objects.requireNonNull(this.manager);
        CleanApplication.eventBus.post(new AdLoadedEvent());
        Logger.d("BCleanAdManager", "initAppAdSdk done!");
    }
}
