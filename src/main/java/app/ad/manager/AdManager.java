/*
 * Keeps one lazily created AdManager in a static field. Building a manager starts AdInitTask on a
 * new thread and registers the manager on the application event bus. Events of the bus types
 * listed below arrive at the onEventMainThread handlers, which take no action beyond reading a
 * count.
 */
package app.ad.manager;

import android.content.Context;

import app.ad.manager.event.AdFailedEvent;
import app.ads.events.load.CounterHolder;
import app.ads.events.load.ReaderStub;
import app.ads.events.load.SessionStub;
import app.ads.events.load.WriterStub;

import com.pelmezo.cleanmst.CleanApplication;

public class AdManager {
    public static AdManager instance;

    /**
     * The application context is used only when no manager exists yet. Later calls return the
     * stored instance.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager(CleanApplication.getAppContext());
        }
        return instance;
    }

    public AdManager(Context context) {
        context = context.getApplicationContext();

        new Thread(new AdInitTask(this)).start();
        // Registers this object on the application event bus, whose handlers here are the
        // onEventMainThread methods below.
        CleanApplication.eventBus.register(this);
    }


    /** Stand-in: no ad SDK is served, so there is no ad data to request. */
    public void requestAdData() {
    }

    public void onEventMainThread(ReaderStub stub) {
    }

    public void onEventMainThread(WriterStub stub) {
    }

    public void onEventMainThread(SessionStub stub) {
    }

    public void onEventMainThread(AdFailedEvent event) {
    }
    /**
     * Reads the holder's count into a local variable and does nothing further with it.
     */
    public void onEventMainThread(CounterHolder stub) {
        int size = stub.count;

    }
}
