package clean.deepscan;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.clean.scan.CleanManager;

/**
 * Runs the background deep clean scan on an alarm; its results drive the deep clean notices.
 */
public class DeepCleanAutoScanListener extends BroadcastReceiver {
    public static final String ACTION_AUTO_SCAN = "com.pelmezo.cleanmst.deepscan.AUTO_SCAN";
    public static DeepCleanAutoScanListener instance;
    public final Context context;

    public DeepCleanAutoScanListener(Context context) {
        this.context = context.getApplicationContext();
        this.context.registerReceiver(this, new IntentFilter(ACTION_AUTO_SCAN));
    }

    /**
     * Replaces any pending alarm with one 48 hours (172800000 ms) from now.
     */
    public void reschedule() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_AUTO_SCAN), 0);
        alarmManager.cancel(pending);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 172800000L, pending);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        CleanManager.getInstance(context).startScan();
    }
}
