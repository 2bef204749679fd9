/*
 * Keeps a repeating RTC alarm that broadcasts the RAM alarm action every 50 minutes, with the
 * first firing placed 50 minutes after the last stored ring time. ViewModelStub, GateStub and
 * LockFlag events cancel the alarm or reschedule it based on preferences or event flags.
 * WriterStub events store the current time as the ring time. The constructor cancels any leftover
 * alarm before registering on the event bus.
 */
package notification.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.ads.events.load.GateStub;
import app.ads.events.load.LockFlag;
import app.ads.events.load.ViewModelStub;
import app.ads.events.load.WriterStub;
import app.analytics2.AppPrefs;
import app.analytics2.PreferenceCache;
import app.config.AppConfig;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;

public class RamAlarmScheduler extends AlarmSchedulerBase {

    public RamAlarmScheduler(Context context, PreferenceCache settings) {
        super(context, settings);

        cancelAlarm();

        CleanApplication.eventBus.register(this);
    }

    public void cancelAlarm() {
        // Uses the same action and request code 0 as scheduleAlarm, so this PendingIntent matches
        // the scheduled one and cancels it.
        PendingIntent alarmIntent = PendingIntent
                .getBroadcast(context, 0, new Intent("com.pelmezo.cleanmst.alarm.RAM"), 0);

        alarmManager.cancel(alarmIntent);
    }

    public void scheduleAlarm() {
        cancelAlarm();

        // Despite the name, the value is 50 minutes, 3,000,000 ms, and serves as both the first
        // delay limit and the repeat interval.
        long HOUR = 50 * 60 * 1000L;
        long lastRamAlarmRungTime = settings.getLong("key_notification_ram_alarm_rung_time", 0);

        long ramAlarmTriggerTime = 0;

        // A stored time of 0 means the alarm has never rung, so the first firing is immediate.
        if (lastRamAlarmRungTime != 0) {// not first time
            long timeElapsed = System.currentTimeMillis() - lastRamAlarmRungTime;
            // Rung 20 minutes ago gives a 30-minute delay; rung 60 minutes ago gives a delay of 0.
            ramAlarmTriggerTime = timeElapsed >= HOUR ? 0 : HOUR - timeElapsed;
        }

        PendingIntent alarmIntent = PendingIntent
                .getBroadcast(context, 0, new Intent("com.pelmezo.cleanmst.alarm.RAM"), 0);

        // RTC alarms do not wake a sleeping device; they are delivered the next time it wakes.
        alarmManager.setRepeating(AlarmManager.RTC,
                System.currentTimeMillis() + ramAlarmTriggerTime,
                HOUR, alarmIntent);

        Logger.debug("BCleanNotificationManager", "ramAlarmTriggerTime: " + formatDuration
                (ramAlarmTriggerTime));
    }

    public void onEventMainThread(ViewModelStub event) {
        Logger.info("BCleanNotificationManager", "GlobalDataLoadingDoneEvent...");
        AppPrefs prefs = AppConfig.AppContextHolder.prefs;
        // Schedules when either the notification or the memory boost preference is on; the alarm
        // left from the constructor stays cancelled otherwise.
        if (prefs.isNotificationEnabled() || prefs.isMemoryBoostEnabled()) {
            scheduleAlarm();
        }
    }

    public void onEventMainThread(GateStub event) {
        AppPrefs prefs = AppConfig.AppContextHolder.prefs;
        // Here the event's legacy flag takes the place of the notification preference in deciding
        // whether to schedule.
        boolean autoOpen = event.isLegacyFeatureEnabled();
        boolean ramOpen = prefs.isMemoryBoostEnabled();
        Logger.info("BCleanNotificationManager", "onEventMainThread auto mode: " + autoOpen);
        Logger.info("BCleanNotificationManager", "onEventMainThread ram open: " + ramOpen);

        cancelAlarm();
        if (autoOpen || ramOpen) {
            scheduleAlarm();
        }
    }

    public void onEventMainThread(WriterStub event) {
        // The stored ring time is what scheduleAlarm measures the next delay from.
        settings.putLong("key_notification_ram_alarm_rung_time", System.currentTimeMillis());
    }

    public void onEventMainThread(LockFlag event) {
        // The event's locked field alone decides whether the alarm is rescheduled after
        // cancelling.
        boolean ramOpen = event.locked;
        Logger.info("BCleanNotificationManager", "onEventMainThread ram open: " + ramOpen);
        cancelAlarm();

        if (ramOpen) {
            scheduleAlarm();
        }
    }
}
