package app.storage2.log;

import java.util.HashSet;
import java.util.Set;

import app.util.AppUtils;

/**
 * The app's log. Messages go through AppUtils' log methods, so they appear only while logging is
 * enabled in the app config.
 */
public class Logger {
    public static final Set<String> loggedOnce = new HashSet<>();

    public static void log(String tag, String msg) {
        AppUtils.logDebug(tag, msg);
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void v(String tag, String msg) {
        log(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        log(tag, msg);
    }

    public static void i(String tag, String msg) {
        log(tag, msg);
    }

    public static void info(String tag, String msg) {
        log(tag, msg);
    }

    public static void w(String tag, String msg) {
        AppUtils.logWarn(tag, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void error(String tag, String msg) {
        AppUtils.logError(tag, msg);
    }

    public static void error(String msg) {
        error("Logger", msg);
    }

    /**
     * Logs a tag and message pair only the first time it is seen in this process.
     */
    public static void logOnce(String tag, String msg) {
        synchronized (loggedOnce) {
            if (!loggedOnce.add(tag + ": " + msg)) return;
        }
        log(tag, msg);
    }
}
