/*
 * Drives the stage 3 flight. The circle colour blends through two halves of the fraction, first to
 * the middle colour and then to the final one, and rocketProgress gets the animated value.
 */
package app.boost.animation;

import android.animation.ValueAnimator;

public class ColorFractionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	public final BoostAnimView owner;

	public ColorFractionUpdateListener(BoostAnimView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		int color;
		float fraction = valueAnimator.getAnimatedFraction();
		if (fraction <= 0.5f) {
			// Each half is stretched to 0..1: fraction 0.25 gives 0.5 of the first blend, and 0.75
			// gives 0.5 of the second.
			color = (int) owner.colorEvaluator.evaluate(fraction / 0.5f, 0xffd22222, 0xfff29312);
		} else {
			color = (int) owner.colorEvaluator.evaluate((fraction - 0.5f) * 2f, 0xfff29312, 0xff09c014);
		}
		owner.circlePaint.setColor(color);
		owner.rocketProgress = (float) valueAnimator.getAnimatedValue();
	}
}
