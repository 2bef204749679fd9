/*
 * Posts an AdFilledEvent on the application event bus when the animation it listens to ends. The
 * start and repeat callbacks do nothing, and the holder argument is not stored.
 */
package app.boost.done;

import android.view.animation.Animation;

import app.ad.event.AdFilledEvent;

import com.pelmezo.cleanmst.CleanApplication;

public class BoostAnimationEndListener implements Animation.AnimationListener {
    public BoostAnimationEndListener(BoostDoneHolder holder) {
    }

    @Override public void onAnimationEnd(Animation animation) {
        AdFilledEvent adFilledEvent = new AdFilledEvent();
        CleanApplication.eventBus.post(adFilledEvent);
    }

    @Override public void onAnimationRepeat(Animation animation) {}

    @Override public void onAnimationStart(Animation animation) {}
}
