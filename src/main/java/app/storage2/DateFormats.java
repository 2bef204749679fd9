package app.storage2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats times in milliseconds as dates.
 */
public class DateFormats {
    public static final DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final DateFormat defaultFormat = formatter;

    public static String format(long time, DateFormat format) {
        synchronized (format) {
            return format.format(new Date(time));
        }
    }

    public static String formatDate(long time, DateFormat format) {
        return format(time, format);
    }
}
