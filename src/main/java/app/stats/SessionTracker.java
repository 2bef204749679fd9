/*
 * Times a session from start() and computes its mode, flag and whole-second duration in report().
 */
package app.stats;

import android.os.SystemClock;

public class SessionTracker {
    
    public long startTime;
    
    /**
     * The only constructor overwrites this value, so MODE_DEFAULT never survives construction.
     */
    public int mode = MODE_DEFAULT;

    private static final int MODE_DEFAULT = 1;
    
    public boolean flag = false;

    public SessionTracker(int mode) {
        this.mode = mode;
    }

    public void start() {
        this.startTime = SystemClock.elapsedRealtime();
    }

    // Computes the session values but does not send them anywhere.
    public void report() {
        // Integer division drops the fraction, so 5999 ms gives 5 seconds. Without a start() call,
        // startTime is 0 and the duration is the time since boot.
        final long duration = (SystemClock.elapsedRealtime() - this.startTime) / 1000;
        
        final boolean flagValue = this.flag;
        String.valueOf(mode);
        String.valueOf(duration);
        
        final Analytics analytics = Analytics.instance;
    }
}
