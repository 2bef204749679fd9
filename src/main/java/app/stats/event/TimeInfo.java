package app.stats.event;

import android.text.format.Time;

/**
 * Carries hour, minute and second as strings that start at "0", plus an index.
 */
public class TimeInfo {
    static {
        new Time();
    }

    public String hour = "0";
    public String minute = "0";
    public String second = "0";
    public int index;
    /** The event's name and parts as some callers set them; Analytics sends every field that is set. */
    public String operation, event, key, entrance, tab;
}
