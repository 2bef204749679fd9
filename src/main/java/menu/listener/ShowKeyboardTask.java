/*
 * Task that asks the input method service to show the soft keyboard for the FeedbackActivity's
 * content field.
 */
package menu.listener;

import android.view.inputmethod.InputMethodManager;

import com.pelmezo.cleanmst.functions.menu.activity.FeedbackActivity;

import java.util.TimerTask;

public class ShowKeyboardTask extends TimerTask {
    public final FeedbackActivity activity;

    public ShowKeyboardTask(FeedbackActivity feedbackActivity) {
        this.activity = feedbackActivity;
    }

    /**
     * The service is looked up from the field's own context, and flag 0 passes no extra options to
     * showSoftInput.
     */
    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        ((InputMethodManager) this.activity.contentEdit.getContext().getSystemService("input_method")).showSoftInput(this.activity.contentEdit, 0);
    }
}
