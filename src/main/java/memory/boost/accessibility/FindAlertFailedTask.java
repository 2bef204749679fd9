package memory.boost.accessibility;

import app.clean.core.functions.common.BoostErrorHandler;

/**
 * Signals a boost error, then records ERROR_TYPE_FIND_ALERT_FAILED in the report file.
 */
public class FindAlertFailedTask implements Runnable {
    public final AccessibilityBoostReporter reporter;

    public FindAlertFailedTask(AccessibilityBoostReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        BoostErrorHandler.onError();
        AccessibilityBoostReporter.reportError(reporter, AccessibilityBoostReporter.ERROR_TYPE_FIND_ALERT_FAILED);
    }
}
