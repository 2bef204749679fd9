/*
 * Shows a recommendation dialog as its own activity and logs a show event when it is created.
 * Confirming logs a click event, opens the notification box settings screen and closes the dialog.
 * Tapping the cover or cancel, or pressing back, fades the cover out over 150 ms and closes the
 * dialog once the fade ends.
 */
package com.pelmezo.cleanmst.main.notification.notificationbox.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import app.stats.Analytics;
import app.storage2.flags.FeatureFlags;
import app.stats.event.StatEvent;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.main.notification.notificationbox.NotificationBoxSettingsActivity;

/**
 * 通知栏保镖 推荐弹窗
 */
public class NotificationBoxRecommendActivity extends Activity implements View.OnClickListener {

    public View coverView;
    public TextView confirmView;
    public TextView cancelView;

    @Override
    public void onClick(View view) {
        // The comparisons are against the view fields set in onCreate, so only those exact views
        // match.
        if (view.equals(confirmView)) {
            StatEvent event = new StatEvent();
            event.name = "notify_win_cli";
            Analytics.track(event);
            // finish() runs right after the settings screen starts, so the dialog does not stay
            // underneath it.
            startActivity(NotificationBoxSettingsActivity.createIntent(NotificationBoxRecommendActivity.this, 5));
            finish();
        } else if (view.equals(coverView) || view.equals(cancelView)) {
            dismissWithFade();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Translucent status and navigation bars are requested only when the feature flag reports
        // support.
        if (FeatureFlags.translucentStatusSupported) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        setContentView(R.layout.notification_box_recommend_dialog);

        coverView = findViewById(R.id.notification_box_recommend_dialog_cover_bg);
        View contentView = findViewById(R.id.notification_box_recommend_dialog_content);
        confirmView = (TextView) findViewById(R.id.notification_box_recommend_dialog_confirm);
        cancelView = (TextView) findViewById(R.id.notification_box_recommend_dialog_cancel);
        
        // The content view gets this listener but matches no branch in onClick. Taps on it are
        // taken without effect and never reach the cover.
        contentView.setOnClickListener(this);
        coverView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        StatEvent event = new StatEvent();
        event.name = "notify_win_show";
        Analytics.track(event);
    }

    @Override
    public void onBackPressed() {
        dismissWithFade();
    }

    /**
     * If coverView is null, nothing is animated and the activity stays open.
     */
    public final void dismissWithFade() {
        if (coverView != null) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            alphaAnimation.setDuration(150L);
            // setFillAfter keeps the cover at alpha 0 until finish, so it does not pop back to
            // full opacity for a frame.
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Closing waits for the fade to end rather than cutting it short.
                    finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            coverView.startAnimation(alphaAnimation);
        }
    }

}
