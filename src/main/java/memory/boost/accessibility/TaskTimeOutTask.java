package memory.boost.accessibility;

import app.clean.core.functions.common.BoostErrorHandler;

/**
 * Signals a boost error, then records ERROR_TYPE_TASK_TIME_OUT in the report file.
 */
public class TaskTimeOutTask implements Runnable {
    public final AccessibilityBoostReporter reporter;

    public TaskTimeOutTask(AccessibilityBoostReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        BoostErrorHandler.onError();
        AccessibilityBoostReporter.reportError(reporter, AccessibilityBoostReporter.ERROR_TYPE_TASK_TIME_OUT);
    }
}
