/*
 * Tracks the device battery from ACTION_BATTERY_CHANGED broadcasts and turns each change into an
 * event-bus post. The constructor registers the receiver on the application context, so tracking
 * starts as soon as an instance exists. Each broadcast recomputes the charge percentage and
 * compares charging state, status, level and plug type with the stored fields, posting one event
 * for each field that changed. getPowerLevel returns the stored level unless an override file
 * exists, and the receiver uses it for a single analytics report gated by loggedOnce.
 */
package app.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import app.ads.events.load.FinalFlag;
import app.ads.events.load.ItemStub;
import app.ads.events.load.JobStub;
import app.ads.events.load.SingletonHolder;
import app.cache.FileUtils;
import app.stats.Analytics;
import app.stats.event.StatEvent;
import app.storage.StoragePaths;
import app.util.StringUtils;

import com.pelmezo.cleanmst.CleanApplication;

import java.io.File;

public class BatteryMonitor {
    public static final String TAG = "a";

    public static BatteryMonitor instance;
    public boolean charging = false;
    /**
     * Percentage from 0 to 100 as a float; 0 also means "not yet read".
     */
    public float level;
    public int status = 0;
    public int plugged = 0;
    /**
     * Counts a full battery as charging, unlike charging, which is true only while actively
     * charging.
     */
    public boolean lastCharging = false;
    public static boolean loggedOnce;
    public Context context;

    public BatteryMonitor(Context ctx) {
        this.context = ctx.getApplicationContext();
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(receiver, ifilter);
    }

    /**
     * A power.txt file in the storage root overrides the live reading and its text is parsed as an
     * integer; otherwise the float level is truncated, e.g. 87.5 becomes 87.
     */
    public int getPowerLevel() {
        File powerFile = new File(StoragePaths.rootDirectory, "power.txt");
        if(powerFile.exists()) {
            String content = FileUtils.readFileText(powerFile.getPath());
            return Integer.valueOf(content);
        }

        return (int)level;
    }

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                int currentStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                int currentPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 1);
                charging = currentStatus == BatteryManager.BATTERY_STATUS_CHARGING;
                // Moving between charging-or-full and any other status posts FinalFlag with the
                // new value; going from charging to full posts nothing.
                boolean newCharging = BatteryManager.BATTERY_STATUS_CHARGING == currentStatus || BatteryManager.BATTERY_STATUS_FULL == currentStatus;
                if(lastCharging != newCharging) {
                    lastCharging = newCharging;
                    CleanApplication.eventBus.post(new FinalFlag(lastCharging));
                }
                // Scales to a percentage, e.g. level 45 on scale 50 gives 90.0.
                float batteryLevel = (100.0f * level) / scale;


                // The first status only seeds the field, so the initial broadcast posts no
                // JobStub.
                if(status == 0) {
                    status = currentStatus;
                }

                if(currentStatus != status) {
                    status = currentStatus;
                    CleanApplication.eventBus.post(new JobStub());
                }

                // The level is seeded the same way; a real 0% reading is also treated as unseeded.
                if(BatteryMonitor.this.level == 0f) {
                    BatteryMonitor.this.level = batteryLevel;
                }

                if(batteryLevel != BatteryMonitor.this.level) {
                    BatteryMonitor.this.level = batteryLevel;
                    if (SingletonHolder.instance == null) {
                        SingletonHolder.instance = new SingletonHolder();
                    }
                    CleanApplication.eventBus.post(SingletonHolder.instance);
                }

                if(plugged != currentPlugged) {
                    plugged = currentPlugged;
                    CleanApplication.eventBus.post(new ItemStub());
                }

                StringUtils.appendFlagAndLog(StringUtils.newBuilder("Battery: ").append(BatteryMonitor.this.level).append("%, charging: "), BatteryMonitor.this.charging, TAG);
                // Reports the charging flag and power level once, then clears the flag so later
                // broadcasts skip the report until loggedOnce is set again.
                if(BatteryMonitor.loggedOnce) {
                    StatEvent mEvent = new StatEvent();
                    mEvent.name = "oth_pow_on";
                    mEvent.value = charging ? "1" : "0";
                    mEvent.powerLevel = String.valueOf(getPowerLevel());
                    Analytics.report(mEvent);
                    BatteryMonitor.loggedOnce = false;
                }
            }
        }
    };
}
