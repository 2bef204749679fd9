/*
 * Feeds each frame of the integer fade animator, 255 down to 0, into the view's alpha field, which
 * stage 2 reads while drawing.
 */
package app.boost.animation;

import android.animation.ValueAnimator;

public class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	public final BoostAnimView owner;

	public AlphaUpdateListener(BoostAnimView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		owner.alpha = (int) valueAnimator.getAnimatedValue();
	}
}
