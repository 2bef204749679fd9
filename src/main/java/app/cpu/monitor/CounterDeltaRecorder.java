/*
 * Measures how far the total from AutoStartUtil.getCpuTotalTime has grown past the stored wifi or
 * mobile baseline.
 */
package app.cpu.monitor;

import android.content.Context;

import app.startup.util.AutoStartUtil;

import java.util.Map;

public class CounterDeltaRecorder extends RecorderBase {
    public Map<String, Long> startCounters;
    public Map<String, Long> endCounters;

    public CounterDeltaRecorder(Context context) {
        super(context);
    }

    @Override
    public long computeDelta(boolean wifi) {
        long delta = wifi ? AutoStartUtil.getCpuTotalTime(true) - this.baselineWifi : AutoStartUtil.getCpuTotalTime(false) - this.baselineMobile;
        // A negative difference, such as after the counter resets, is clamped to 0.
        return delta > 0L ? delta : 0L;
    }
}
