/*
 * Mirrors the RAM scheduler for storage: keeps a repeating RTC alarm that broadcasts the SD
 * storage alarm action every 50 minutes, timed from the last sdcard ring time in settings.
 * ViewModelStub, GateStub and OpenFlag events cancel the alarm and reschedule it when the
 * storage-runout preference or the event flag allows. SessionStub events record the ring time.
 */
package notification.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.ads.events.load.GateStub;
import app.ads.events.load.OpenFlag;
import app.ads.events.load.SessionStub;
import app.ads.events.load.ViewModelStub;
import app.analytics2.AppPrefs;
import app.analytics2.PreferenceCache;
import app.config.AppConfig;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;

public class SdcardAlarmScheduler extends AlarmSchedulerBase {

    public SdcardAlarmScheduler(Context context, PreferenceCache settings) {
        super(context, settings);

        cancelAlarm();

        CleanApplication.eventBus.register(this);
    }

    public void cancelAlarm() {
        // Request code 0 and the same action as scheduleAlarm make this the matching
        // PendingIntent, so the cancel removes the scheduled alarm.
        PendingIntent alarmIntent = PendingIntent
                .getBroadcast(context, 0, new Intent("com.pelmezo.cleanmst.alarm.SDSTORAGE"), 0);

        alarmManager.cancel(alarmIntent);
    }

    public void scheduleAlarm() {
        cancelAlarm();

        // The value is 50 minutes, 3,000,000 ms, whatever the name says, and is used both to cap
        // the first delay and as the repeat period.
        long HOUR = 50 * 60 * 1000L;
        long lastSdcardAlarmRungTime = settings.getLong
                ("key_notification_sdcard_alarm_rung_time", 0);

        long sdcardAlarmTriggerTime = 0;

        // With no stored ring time the first broadcast fires at once; otherwise it waits out the
        // rest of the 50 minutes.
        if (lastSdcardAlarmRungTime != 0) {// not first time
            long timeElapsed = System.currentTimeMillis() - lastSdcardAlarmRungTime;
            // Rung 45 minutes ago gives a 5-minute delay; 50 minutes or more gives 0.
            sdcardAlarmTriggerTime = timeElapsed >= HOUR ? 0 : HOUR - timeElapsed;
        }

        PendingIntent alarmIntent = PendingIntent
                .getBroadcast(context, 0, new Intent("com.pelmezo.cleanmst.alarm.SDSTORAGE"), 0);

        alarmManager.setRepeating(AlarmManager.RTC,
                System.currentTimeMillis() + sdcardAlarmTriggerTime, HOUR, alarmIntent);

        Logger.debug("BCleanNotificationManager", "sdcardAlarmTriggerTime: " + formatDuration
                (sdcardAlarmTriggerTime));
    }

    public void onEventMainThread(ViewModelStub event) {
        Logger.info("BCleanNotificationManager", "GlobalDataLoadingDoneEvent...");

        AppPrefs prefs = AppConfig.AppContextHolder.prefs;
        // Scheduling needs the notification or the storage-runout preference; otherwise the alarm
        // stays cancelled from construction.
        if (prefs.isNotificationEnabled() || prefs.isStorageRunoutEnabled()) {
            scheduleAlarm();
        }
    }

    public void onEventMainThread(GateStub event) {
        AppPrefs prefs = AppConfig.AppContextHolder.prefs;
        // The event's legacy flag stands in for the notification preference here, combined with
        // the storage-runout preference.
        boolean autoOpen = event.isLegacyFeatureEnabled();
        boolean sdcardOpen = prefs.isStorageRunoutEnabled();
        Logger.info("BCleanNotificationManager", "onEventMainThread auto mode: " + autoOpen);
        Logger.info("BCleanNotificationManager", "onEventMainThread sdcard open: " + sdcardOpen);

        cancelAlarm();
        if (autoOpen || sdcardOpen) {
            scheduleAlarm();
        }
    }

    public void onEventMainThread(SessionStub event) {
        // Records the current time, which the next scheduleAlarm call uses to delay the first
        // broadcast.
        settings.putLong("key_notification_sdcard_alarm_rung_time", System.currentTimeMillis());
    }

    public void onEventMainThread(OpenFlag event) {
        // Only the event's open field decides whether the alarm is rescheduled after it is
        // cancelled.
        boolean sdcardOpen = event.open;

        Logger.info("BCleanNotificationManager", "onEventMainThread sdcard open: " + sdcardOpen);
        cancelAlarm();
        if (sdcardOpen) {
            scheduleAlarm();
        }
    }
}
