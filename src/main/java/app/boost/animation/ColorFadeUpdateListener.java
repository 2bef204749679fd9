/*
 * Drives stage 5: it writes the shrinking circle scale into the view and blends the circle paint
 * from the flight's final colour back to white by the animator's fraction.
 */
package app.boost.animation;

import android.animation.ValueAnimator;

public class ColorFadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	public final BoostAnimView owner;

	public ColorFadeUpdateListener(BoostAnimView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		owner.circleScale = (float) valueAnimator.getAnimatedValue();

		int color = (int) owner.colorEvaluator.evaluate(valueAnimator.getAnimatedFraction(), 0xff09c014, 0xffffffff);
		owner.circlePaint.setColor(color);
	}
}
