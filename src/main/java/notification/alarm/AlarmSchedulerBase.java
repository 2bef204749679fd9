/*
 * Holds the context, the AlarmManager and the preference cache shared by the alarm schedulers, and
 * formats millisecond durations for their logs.
 */
package notification.alarm;

import android.app.AlarmManager;
import android.content.Context;

import app.analytics2.PreferenceCache;

public class AlarmSchedulerBase {

    public Context context;
    public AlarmManager alarmManager;
    public PreferenceCache settings;

    public AlarmSchedulerBase(Context context, PreferenceCache settings) {
        this.context = context;
        this.settings = settings;

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }


    /**
     * Shows the two largest units: 90061000 ms gives "1 d 1 h", and anything under a minute shows
     * whole seconds, so 999 ms gives "0 s".
     */
    public String formatDuration(long duration) {
        long DAY = 1000 * 60 * 60 * 24;
        long HOUR = 1000 * 60 * 60;
        long MINUTE = 1000 * 60;
        if (duration >= DAY) {
            return (duration / DAY) + " d " + (duration / HOUR % 24) + " h";
        } else if (duration >= HOUR) {
            return (duration / HOUR) + " h " + (duration / MINUTE % 60) + " m";
        } else if (duration >= MINUTE) {
            return (duration / MINUTE) + " m " + (duration / 1000 % 60) + " s";
        } else {
            return (duration / 1000) + " s";
        }
    }
}
