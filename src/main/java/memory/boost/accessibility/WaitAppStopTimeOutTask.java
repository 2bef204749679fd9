package memory.boost.accessibility;

import app.clean.core.functions.common.BoostErrorHandler;

/**
 * Signals a boost error, then records ERROR_TYPE_WAIT_APP_STOP_TIME_OUT in the report file.
 */
public class WaitAppStopTimeOutTask implements Runnable {
    public final AccessibilityBoostReporter reporter;

    public WaitAppStopTimeOutTask(AccessibilityBoostReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        BoostErrorHandler.onError();
        AccessibilityBoostReporter.reportError(reporter, AccessibilityBoostReporter.ERROR_TYPE_WAIT_APP_STOP_TIME_OUT);
    }
}
