/*
 * Runnable that LoadingPage posts after its 2000 ms delay. It reports an analytics event, then
 * moves the CleanJunkLayer to stage 2 unless it is already there. It also adds the layer's
 * BoostAnimGroup if missing and flags the Badge for the next frame.
 */
package c.g.a.g.d.t.w.rocket;

import app.stats.event.TimeInfo;
import app.boost.done.anim.BoostAnimGroup;
import app.stats.Analytics;
import app.storage2.log.Logger;

import java.util.Objects;

public class SwitchToDoneTask implements Runnable {
    public final LoadingPage page;

    public SwitchToDoneTask(LoadingPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        TimeInfo info = new TimeInfo();
        info.hour = "f000_ncjs_wcy_show";
        Analytics.report(info);
        CleanJunkLayer layer = this.page.layer;
        // Throws NullPointerException if init has not yet set the layer.
        Objects.requireNonNull(layer);
        Logger.log("Clear", "switchToDoneLayer_cleanjunklayer");
        // Same steps as ScanResultLayer.beginFinish; repeat runs leave the layer untouched.
        if (layer.stage != 2) {
            layer.stage = 2;
            if (layer.junkLayer == null) {
                layer.junkLayer = new BoostAnimGroup(layer.scene);
                layer.addLayer(layer.junkLayer);
            }
            layer.pendingFinish = true;
        }
    }
}
