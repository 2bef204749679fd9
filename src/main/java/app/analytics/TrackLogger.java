/*
 * Debug logger shared through a singleton: messages are dropped unless debugEnabled is set, and go
 * to AppUtils when a log writer is set, otherwise to Logcat under "TrackSDK".
 */
package app.analytics;

import android.util.Log;

import app.analytics.listener.EventMarker;
import app.util.AppUtils;

public class TrackLogger {
    public static TrackLogger instance  = new TrackLogger();
    public boolean debugEnabled;
    public EventMarker logWriter;

    public void log(String message) {
        if (debugEnabled) {
            if (logWriter != null) {
                AppUtils.logDebug("TrackHelper", message);
            } else {
                Log.d("TrackSDK", message);
            }
        }
    }
}
