/*
 * Closes a DeepCachePromoteActivity as soon as the animation it listens to ends; the start and
 * repeat callbacks do nothing.
 */
package app.clean.list;

import android.view.animation.Animation;

import com.pelmezo.cleanmst.functions.clean.activity.DeepCachePromoteActivity;

public class FinishOnAnimationEnd implements Animation.AnimationListener {

    public final DeepCachePromoteActivity activity;

    public FinishOnAnimationEnd(DeepCachePromoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
