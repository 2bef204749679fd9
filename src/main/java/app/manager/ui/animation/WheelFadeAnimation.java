/*
 * Fades a view from opaque to transparent over 500 ms and listens to itself, so when the fade ends
 * the wheel is set to full progress and stops spinning. Fill-after is off, so the view's opacity
 * is not kept at 0 once the fade ends.
 */
package app.manager.ui.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.pelmezo.cleanmst.ui.view.ProgressWheel;

public class WheelFadeAnimation extends AlphaAnimation implements Animation.AnimationListener {

    public ProgressWheel wheel;

    public WheelFadeAnimation(ProgressWheel wheel) {
        super(1f, 0f);
        this.setDuration(500);
        this.setFillAfter(false);
        this.setAnimationListener(this);
        this.wheel = wheel;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        wheel.setProgress(1f);
        wheel.stopSpinning();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
