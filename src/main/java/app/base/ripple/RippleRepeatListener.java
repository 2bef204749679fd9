/*
 * Sets the view's animating flag each time the animator repeats, so RippleAnimationUpdater moves
 * the inner ring ahead of the outer ring on the next cycle.
 */
package app.base.ripple;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.pelmezo.cleanmst.privacy.anim.BgRippleView;

public class RippleRepeatListener extends AnimatorListenerAdapter {

	public final BgRippleView rippleView;

	public RippleRepeatListener(BgRippleView rippleView) {
		this.rippleView = rippleView;
	}

    @Override
	public void onAnimationRepeat(Animator animation) {
		rippleView.animating = true;
	}
}
