/*
 * Copies each line A animator value, 0 to 1, into lineAProgress, which positions the first streak
 * during the flight stage.
 */
package app.boost.animation;

import android.animation.ValueAnimator;

public class FloatUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	public final BoostAnimView owner;

	public FloatUpdateListener(BoostAnimView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		owner.lineAProgress = (float) valueAnimator.getAnimatedValue();
	}
}
