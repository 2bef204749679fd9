/*
 * When the animation starts, makes the activity's item0View fully opaque. All other animation
 * callbacks keep AnimatorListenerAdapter's empty default behaviour.
 */
package notification.box.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.pelmezo.cleanmst.main.notification.notificationbox.activity.NotificationBoxRecommendAniActivity;

public class RecommendAnimListener extends AnimatorListenerAdapter {
    public final NotificationBoxRecommendAniActivity activity;

    public RecommendAnimListener(NotificationBoxRecommendAniActivity recommendAniActivity) {
        activity = recommendAniActivity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.item0View.setAlpha(1f);
    }
}
