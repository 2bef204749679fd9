package memory.boost.accessibility;

import app.clean.core.functions.common.BoostErrorHandler;

/**
 * Signals a boost error, then records ERROR_TYPE_CLICK_FORCE_BUTTON_FAILED in the boost report
 * file.
 */
public class ClickForceButtonFailedTask implements Runnable {
    public final AccessibilityBoostReporter reporter;

    public ClickForceButtonFailedTask(AccessibilityBoostReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        BoostErrorHandler.onError();
        AccessibilityBoostReporter.reportError(reporter, AccessibilityBoostReporter.ERROR_TYPE_CLICK_FORCE_BUTTON_FAILED);
    }
}
