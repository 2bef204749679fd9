package util.log;

import android.os.SystemClock;

import app.storage2.log.Logger;

/**
 * Logs the time between named splits of one operation.
 */
public class TimingLogger {
    public final String tag;
    public long startTime;
    public long lastTime;

    public TimingLogger(String tag) {
        this.tag = tag;
    }

    public void start() {
        startTime = lastTime = SystemClock.elapsedRealtime();
    }

    public void addSplit(String label) {
        long now = SystemClock.elapsedRealtime();
        Logger.d(tag, label + ": " + (now - lastTime) + " ms");
        lastTime = now;
    }

    public void finish() {
        Logger.d(tag, "end: " + (SystemClock.elapsedRealtime() - startTime) + " ms");
    }
}
