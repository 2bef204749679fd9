/*
 * Copies each line B animator value, 0 to 1, into lineBProgress, which positions the second streak
 * while the rocket flies.
 */
package app.boost.animation;

import android.animation.ValueAnimator;

public class SecondLineUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	public final BoostAnimView owner;

	public SecondLineUpdateListener(BoostAnimView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		owner.lineBProgress = (float) valueAnimator.getAnimatedValue();
	}
}
