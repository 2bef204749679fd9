/*
 * Turns events from the application's event bus into analytics. Three event types log a bare
 * action. The other types log a value of 1 when their flag is true and 2 when it is false. The
 * instance subscribes itself when constructed, so creating it is enough to start reporting, and
 * each handler is chosen by the event's type.
 */
package app.stats;

import app.ads.events.load.ActiveFlag;
import app.ads.events.load.ConfigStub;
import app.ads.events.load.EnabledFlag;
import app.ads.events.load.FinalFlag;
import app.ads.events.load.KeyHolder;
import app.ads.events.load.ReadyFlag;
import app.ads.events.load.TitleHolder;
import app.ads.events.load.ToggleFlag;
import app.ads.events.load.VisibilityFlag;
import app.battery.BatteryMonitor;

import com.pelmezo.cleanmst.CleanApplication;

public class EventStatsReporter {
    
    /**
     * Each instance registers its own subscription, so two instances would log every event twice.
     */
    public EventStatsReporter()
    {
        CleanApplication.eventBus.register(this);
    }
    
    @SuppressWarnings("unused")
    public void onEventMainThread(ConfigStub event)
    {
        Analytics.logAction("oth_lba");
    }
    
    @SuppressWarnings("unused")
    public void onEventMainThread(TitleHolder event)
    {
        Analytics.logAction("oth_app_ins");
    }
    
    @SuppressWarnings("unused")
    public void onEventMainThread(KeyHolder event)
    {
        Analytics.logAction("oth_app_uns");
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(VisibilityFlag event)
    {
        // These values use 1 for true and 2 for false, never 0.
        Analytics.logValue("oth_dne", event.visible ? 1 : 2);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ReadyFlag event)
    {
        Analytics.logValue("oth_wifi", event.ready ? 1 : 2);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(EnabledFlag event)
    {
        Analytics.logValue("oth_gps", event.enabled ? 1 : 2);
    }
    
    @SuppressWarnings("unused")
    public void onEventMainThread(ActiveFlag event)
    {
        Analytics.logValue("oth_hots", event.active ? 1 : 2);
    }
    
    @SuppressWarnings("unused")
    public void onEventMainThread(ToggleFlag event)
    {
        Analytics.logValue("oth_fpa", event.enabled ? 1 : 2);
    }
    
    @SuppressWarnings("unused")
    public void onEventMainThread(FinalFlag event)
    {
        Analytics.logValue("oth_pow", event.final_ ? 1 : 2);
    
        // Reads the shared BatteryMonitor state at the moment the event arrives; the event itself
        // carries no battery state.
        boolean charging = BatteryMonitor.instance.charging;
        // The bit with value 2 in plugged must be set: flags of 3 qualify, flags of 1 do not.
        boolean cableCharging = (BatteryMonitor.instance.plugged & 2) == 2;
    
        // oth_cab repeats the oth_pow value only while charging with that plugged bit set;
        // otherwise only oth_pow is logged.
        if (charging && cableCharging)
        {
            Analytics.logValue("oth_cab", event.final_ ? 1 : 2);
        }
    }
}
