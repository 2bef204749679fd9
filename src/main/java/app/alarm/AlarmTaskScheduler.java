package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import app.ads.events.load.DefaultSettings;
import app.ads.events.load.PackageInfoHolder;
import app.storage2.AppUtils;

import com.pelmezo.cleanmst.CleanApplication;

/**
 * Every five seconds, by the alarm manager: posts the foreground app when it has changed, then the tick
 * that the monitors and the queued reminders run on.
 */
public class AlarmTaskScheduler extends BroadcastReceiver {
    public static final String ACTION = "com.pelmezo.cleanmst.alarm.TASK";
    public static final long INTERVAL = 5 * 1000L;

    public ComponentName foreground;

    public AlarmTaskScheduler(Context context) {
        context.registerReceiver(this, new IntentFilter(ACTION));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + INTERVAL, INTERVAL,
                PendingIntent.getBroadcast(context, 0, new Intent(ACTION), 0));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName top = AppUtils.getForegroundComponent(context);
        if (top != null && !top.equals(foreground)) {
            foreground = top;
            PackageInfoHolder.INSTANCE.component = top;
            CleanApplication.eventBus.post(PackageInfoHolder.INSTANCE);
        }
        CleanApplication.eventBus.post(DefaultSettings.INSTANCE);
    }
}
