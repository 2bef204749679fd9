package memory.boost.accessibility;

import app.clean.core.functions.common.BoostErrorHandler;

/**
 * Signals a boost error, then records ERROR_TYPE_CLICK_ALERT_OK_BUTTON_FAILED in the boost report
 * file.
 */
public class ClickAlertOkButtonFailedTask implements Runnable {
    public final AccessibilityBoostReporter reporter;

    public ClickAlertOkButtonFailedTask(AccessibilityBoostReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        BoostErrorHandler.onError();
        AccessibilityBoostReporter.reportError(reporter, AccessibilityBoostReporter.ERROR_TYPE_CLICK_ALERT_OK_BUTTON_FAILED);
    }
}
