/*
 * Delayed callback, posted by FeedbackSubmitListener after sending feedback, that reports success
 * to its FeedbackActivity whenever it runs.
 */
package menu.listener;

import com.pelmezo.cleanmst.functions.menu.activity.FeedbackActivity;

public class FeedbackTimeoutRunnable implements Runnable {
    public final FeedbackActivity activity;

    public FeedbackTimeoutRunnable(FeedbackActivity feedbackActivity) {
        activity = feedbackActivity;
    }

    @Override
    public void run() {
        this.activity.onSendResult(true);
    }
}
