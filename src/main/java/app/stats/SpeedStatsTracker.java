/*
 * Times a speed run from start() and reports its duration, item count and a level taken from mode
 * as a dis_speed_stop event.
 */
package app.stats;

import android.os.SystemClock;

import app.stats.event.StatEvent;

public class SpeedStatsTracker {
    
    public long startTime;

    public int mode;

    public void start() {
        this.startTime = SystemClock.elapsedRealtime();
    }

    public void reportStop(int count) {
        // Skips reporting when start() was never called.
        if (this.startTime == 0) return;

        final long duration = (SystemClock.elapsedRealtime() - this.startTime);
        final float durationSeconds = (int) (((float) duration / 1000) * 10f) / 10f;

        final StatEvent event = new StatEvent();
        event.action = "dis_speed_stop";
        event.value = String.valueOf(durationSeconds);
        event.extra = String.valueOf(count);

        int level = 1;

        // Modes 3 and 2 map to levels 3 and 2. Any other mode, including the default 0, reports
        // level 1.
        switch (this.mode) {
            case 3:
                level = 3;
                break;

            case 2:
                level = 2;
                break;
        }

        event.level = String.valueOf(level);

        Analytics.logEvent(event);
    }
}
