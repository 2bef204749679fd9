/*
 * Reports how long a clean ran, together with an item count, as a dis_clean_stop analytics event.
 */
package app.stats;

import android.os.SystemClock;

import app.stats.event.StatEvent;

public class CleanStatsTracker {
    
    public long startTime;

    public void reportStop(int count) {
        // A startTime of 0 means no start was recorded, so nothing is sent.
        if (this.startTime == 0L) return;

        final float duration = (SystemClock.elapsedRealtime() - this.startTime);
        // Truncates to tenths of a second: 12345 ms gives 123.45, which the cast cuts to 123,
        // giving 12.3 seconds.
        final float durationSeconds = ((int) ((duration / 1000f) * 10f)) / 10f;

        final StatEvent event = new StatEvent();

        event.action = "dis_clean_stop";
        event.value = String.valueOf(durationSeconds);
        event.extra = String.valueOf(count);

        Analytics.logEvent(event);
    }
}
