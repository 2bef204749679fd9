/*
 * Reports a CPU run's duration, item count and level as a dis_cpu_stop event, through one shared
 * instance created on first use.
 */
package app.stats;

import android.os.SystemClock;

import app.stats.event.StatEvent;

public class CpuStatsTracker {
    
    /**
     * Created by the first getInstance call and reused on every later call.
     */
    public static CpuStatsTracker instance;
    
    public long startTime;
    
    /**
     * Sent as the event's level; it stays 1 unless a caller assigns it.
     */
    public int level = 1;
    
    public void reportStop(int count)
    {
        if (startTime == 0)
            return;

        final long duration = (SystemClock.elapsedRealtime() - this.startTime);
        // Truncates to tenths the same way: 999 ms gives 9.99, which the cast cuts to 9, giving
        // 0.9 seconds.
        final float durationSeconds = (int) (((float) duration / 1000) * 10f) / 10f;

        final StatEvent event = new StatEvent();

        event.action = "dis_cpu_stop";
        event.value = String.valueOf(durationSeconds);
        event.extra = String.valueOf(count);
        event.level = String.valueOf(level);
        
        Analytics.logEvent(event);
    }
    
    public static CpuStatsTracker getInstance()
    {
        if (instance == null)
            instance = new CpuStatsTracker();
        
        return instance;
    }
}
