/*
 * Shared state for recorders: a context, a PreferenceCache built from it, and baseline and
 * snapshot counters. Subclasses implement computeDelta to report growth over the wifi or mobile
 * baseline.
 */
package app.cpu.monitor;

import android.content.Context;

import app.analytics2.PreferenceCache;
import app.monitor.model.ProcessInfo;

import java.util.List;

public abstract class RecorderBase {
    public Context context;
    public PreferenceCache prefs;
    public List<ProcessInfo> records;
    public long lastValue;
    public long baselineMobile;
    public long baselineWifi;
    public long snapshotTime;

    public RecorderBase(Context ctx) {
        this.context = ctx;
        this.prefs = new PreferenceCache(ctx);
    }

    public abstract long computeDelta(boolean wifi);


}
