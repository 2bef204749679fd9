/*
 * Drives stage 1: the circle paint blends from white toward the first flight colour while
 * expandProgress receives the growing scale, which the view compares against endScale to leave the
 * stage.
 */
package app.boost.animation;

import android.animation.ValueAnimator;

public class ColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	public final BoostAnimView owner;

	public ColorUpdateListener(BoostAnimView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		int color = (int) owner.colorEvaluator.evaluate(valueAnimator.getAnimatedFraction(), 0xffffffff, 0xffd22222);
		owner.circlePaint.setColor(color);
		owner.expandProgress = (float) valueAnimator.getAnimatedValue();
	}
}
