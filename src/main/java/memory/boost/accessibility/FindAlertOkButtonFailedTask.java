package memory.boost.accessibility;

import app.clean.core.functions.common.BoostErrorHandler;

/**
 * Signals a boost error, then records ERROR_TYPE_FIND_ALERT_OK_BUTTON_FAILED in the boost report
 * file.
 */
public class FindAlertOkButtonFailedTask implements Runnable {
    public final AccessibilityBoostReporter reporter;

    public FindAlertOkButtonFailedTask(AccessibilityBoostReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        BoostErrorHandler.onError();
        AccessibilityBoostReporter.reportError(reporter, AccessibilityBoostReporter.ERROR_TYPE_FIND_ALERT_OK_BUTTON_FAILED);
    }
}
