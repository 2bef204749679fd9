package app.report.sdk.core.api.entry;

import android.util.Log;

/**
 * Stand-in for the report SDK, which is not rebuilt: a reported flow state is only logged.
 */
public class ReportManager {
    public static void report(ReportType type) {
        Log.d("ReportManager", String.valueOf(type));
    }
}
