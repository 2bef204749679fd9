/*
 * Shows the same recommendation dialog as the plain variant, with an item list that animates in.
 * Confirm, cancel, cover, back and the fade-out close behave the same way. On every resume, a task
 * posted 1200 ms later starts animators on five item views. Items 1 to 4 get staggered animators,
 * and item 0 moves down and back with a RecommendAnimListener attached.
 */
package com.pelmezo.cleanmst.main.notification.notificationbox.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import app.util.StringUtils;
import notification.box.main.RecommendAnimListener;
import app.stats.Analytics;
import app.storage2.DensityUtils;
import app.storage2.flags.FeatureFlags;
import app.stats.event.StatEvent;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.main.notification.notificationbox.NotificationBoxSettingsActivity;

/**
 * 通知栏保镖 推荐弹窗（带动画）
 */
public class NotificationBoxRecommendAniActivity extends Activity implements View.OnClickListener {

    public View coverView;
    public TextView confirmView;
    public TextView cancelView;
    public View item0View;
    public View item1View;
    public View item2View;
    public View item3View;
    public View item4View;
    @Override
    public void onClick(View view) {
        // Confirm logs the click, opens settings with the same arguments as the plain dialog and
        // closes this one.
        if (view.equals(confirmView)) {
            StatEvent event = new StatEvent();
            event.name = "notify_win_cli";
            Analytics.track(event);
            startActivity(NotificationBoxSettingsActivity.createIntent(NotificationBoxRecommendAniActivity.this, 5));
            finish();
        } else if (view.equals(coverView) || view.equals(cancelView)) {
            dismissWithFade();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (FeatureFlags.translucentStatusSupported) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        setContentView(R.layout.notification_box_recommend_ani_dialog);

        coverView = findViewById(R.id.notification_box_recommend_ani_dialog_cover_bg);
        View contentView = findViewById(R.id.notification_box_recommend_ani_dialog_content);
        confirmView = (TextView) findViewById(R.id.notification_box_recommend_ani_dialog_confirm);
        cancelView = (TextView) findViewById(R.id.notification_box_recommend_ani_dialog_cancel);

        item0View = findViewById(R.id.notification_box_recommend_ani_dialog_item0);
        item1View = findViewById(R.id.notification_box_recommend_ani_dialog_item1);
        item2View = findViewById(R.id.notification_box_recommend_ani_dialog_item2);
        item3View = findViewById(R.id.notification_box_recommend_ani_dialog_item3);
        item4View = findViewById(R.id.notification_box_recommend_ani_dialog_item4);


        // contentView has no branch in onClick, so taps inside the card are absorbed instead of
        // dismissing.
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
     * A null cover leaves the activity open. Otherwise the cover fades from 1 to 0 over 150 ms and
     * stays transparent until finish runs in onAnimationEnd.
     */
    public final void dismissWithFade() {
        if (coverView != null) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            alphaAnimation.setDuration(150L);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            coverView.startAnimation(alphaAnimation);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every resume, so the whole sequence replays each time, again after 1200
        // ms.
        CleanApplication.postDelayed(new Runnable() {
            @Override
            public void run() {
                // For items 1 to 4 the third argument and the start delay always add up to 800 ms
                // (200+600, 400+400, 600+200, 800+0).
                StringUtils.startAnimator(StringUtils.createAnimator(item1View, 0.0F, 200L, 0.0F).setStartDelay(600L));
                StringUtils.startAnimator(StringUtils.createAnimator(item2View, 0.0F, 400L, 0.0F).setStartDelay(400L));
                StringUtils.startAnimator(StringUtils.createAnimator(item3View, 0.0F, 600L, 0.0F).setStartDelay(200L));
                StringUtils.startAnimator(StringUtils.createAnimator(item4View, 0.0F, 800L, 0.0F));
                // With a single value, ofFloat animates y from its current value to 50 dp in
                // pixels over 120 ms.
                ObjectAnimator listAnimator0 = ObjectAnimator.ofFloat(item0View, "y", DensityUtils.dpToPx(50.0F)).setDuration(120L);
                // REVERSE with a repeat count of 1 plays the move once forward and once back.
                // After the 360 ms delay it spans 360 to 600 ms after the task runs.
                listAnimator0.setRepeatMode(ValueAnimator.REVERSE);
                listAnimator0.setRepeatCount(1);
                listAnimator0.setStartDelay(360L);
                // The listener receives this activity, so it can act on it when the item 0
                // animation reports progress.
                listAnimator0.addListener(new RecommendAnimListener(NotificationBoxRecommendAniActivity.this));
                listAnimator0.start();
            }
        }, 1200L);
    }
}
