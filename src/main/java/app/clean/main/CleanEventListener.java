/*
 * Registers itself with the application event bus on construction and turns bus events into
 * boolean flags. A scan-finish task state sets scanFinished and any NameList event sets
 * shareFinished; this class only ever sets these flags to true.
 */
package app.clean.main;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.ads.events.load.NameList;
import app.analytics2.PreferenceCache;
import app.config.AppConfig;
import cleanup.scan.events.CleanTaskState;
import cleanup.scan.events.CpuStats;

import com.pelmezo.cleanmst.CleanApplication;

/**
 * Records scan and share events received from the event bus.
 */
public class CleanEventListener {

    public static CleanEventListener instance;
    public boolean scanFinished;
    public boolean deleteFinished = false;
    public boolean shareFinished = false;
    public PreferenceCache appCache;

    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    public CleanEventListener(Context context) {
        context = context.getApplicationContext();
        appCache = AppConfig.instance.preferenceCache;
        // Registration is the last step, so the bus can deliver onEventMainThread callbacks only
        // after appCache has been assigned.
        CleanApplication.eventBus.register(this);
    }

    public void onEventMainThread(CpuStats result) {
    }

    public void onEventMainThread(CleanTaskState event) {
        if (event.equals(CleanTaskState.SCAN_FINISH)) {
            scanFinished = true;
        } else if (event.equals(CleanTaskState.DELETE_FINISH)) {
        }
    }

    public void onEventMainThread(NameList event) {
        shareFinished = true;
    }
}
