/*
 * Runnable that logs the self_start_cli stat with the source type fixed at construction.
 */
package app.boost.ui;

import app.stats.Analytics;

public class AutostartReportTask implements Runnable {

    public final int sourceType;

    public AutostartReportTask(AutostartFragment fragment, int sourceType) {
        this.sourceType = sourceType;
    }

    public void run() {
        Analytics.logStat("self_start_cli", sourceType);
    }
}
