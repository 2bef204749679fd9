package app.report.sdk.core.api.entry;

import app.stats.Analytics;

/**
 * Stand-in for the report SDK, which is not rebuilt: a reported flow state goes to the app's own
 * statistics.
 */
public class ReportManager {
    public static void report(ReportType type) {
        Analytics.logEvent(type.name().toLowerCase());
    }
}
