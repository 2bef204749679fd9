package memory.boost.accessibility;

import app.clean.core.functions.common.BoostErrorHandler;

/**
 * Signals a boost error, then records ERROR_TYPE_FIND_INSTALLED_APP_DETAILS_FAILED in the boost
 * report file.
 */
public class FindInstalledAppDetailsFailedTask implements Runnable {
    public final AccessibilityBoostReporter reporter;

    public FindInstalledAppDetailsFailedTask(AccessibilityBoostReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        BoostErrorHandler.onError();
        AccessibilityBoostReporter.reportError(reporter, AccessibilityBoostReporter.ERROR_TYPE_FIND_INSTALLED_APP_DETAILS_FAILED);
    }
}
