/*
 * Handles the feedback submit button: it checks the typed text, shows the activity's progress
 * wheel, then either reports failure at once when there is no network, or sends the feedback as a
 * tracking event and reports success three seconds later through FeedbackTimeoutRunnable. The
 * FeedbackActivity's progressWheel, contentEdit, mailEdit and onSendResult are shared by this
 * listener and that runnable.
 */
package menu.listener;

import android.view.View;
import android.widget.Toast;

import app.startup.util.AutoStartUtil;
import app.storage2.StorageUtil;
import app.track.EventBuilder;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.menu.activity.FeedbackActivity;

public class FeedbackSubmitListener implements View.OnClickListener {
    public final FeedbackActivity activity;

    public FeedbackSubmitListener(FeedbackActivity feedbackActivity) {
        activity = feedbackActivity;
    }

    @Override
    public void onClick(View v) {
        // A spinning wheel means a send is in progress; returning here blocks a second submission
        // while the wheel is still spinning.
        if (this.activity.progressWheel.spinning) {
            return;
        }
        // Taps that AutoStartUtil.isRapidClick judges too close together are dropped.
        if (AutoStartUtil.isRapidClick()) {
            return;
        }
        String content = this.activity.contentEdit.getText().toString().trim();
        String mail = this.activity.mailEdit.getText().toString().trim();
        // Content is trimmed first, so text made only of whitespace counts as empty and shows the
        // toast without starting the wheel.
        if (content.equals("")) {
            Toast.makeText(this.activity, this.activity.getString(R.string.no_contain_setting_feedback), Toast.LENGTH_SHORT).show();
            return;
        }
        this.activity.progressWheel.setVisibility(View.VISIBLE);
        this.activity.progressWheel.startSpinning();
        FeedbackActivity feedbackActivity = this.activity;
        // Without a connection, onSendResult(false) runs right away and nothing is sent.
        if (!StorageUtil.isNetworkConnected(feedbackActivity.getApplicationContext())) {
            feedbackActivity.onSendResult(false);
        } else {
            // Feedback is sent as event type 6; the result is reported after a fixed delay
            EventBuilder builder = new EventBuilder(6);
            builder.value = content;
            builder.relevancy = mail == null ? "NULL" : mail;
            builder.send();
            CleanApplication.postDelayed(new FeedbackTimeoutRunnable(feedbackActivity), 3000L);
        }
    }
}
