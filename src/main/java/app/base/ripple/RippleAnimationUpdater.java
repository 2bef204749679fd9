/*
 * Animates two rings on a BgRippleView from a ValueAnimator. Each frame sets the outer ring's
 * radius and fade from the animator, moves the inner ring relative to it, and redraws. The view's
 * animating flag decides how the inner ring follows: RippleRepeatListener sets it true, and this
 * updater sets it false.
 */
package app.base.ripple;

import android.animation.ValueAnimator;

import app.storage2.DensityUtils;

import com.pelmezo.cleanmst.privacy.anim.BgRippleView;

public class RippleAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {

	public final BgRippleView rippleView;

	public RippleAnimationUpdater(BgRippleView rippleView) {
		this.rippleView = rippleView;
	}

    @Override
	public void onAnimationUpdate(ValueAnimator animation) {
		rippleView.outerRadius = (Integer) animation.getAnimatedValue();
		rippleView.outerPaint.setAlpha((int) (255f - animation.getAnimatedFraction() * 255f));

		if (!rippleView.animating) {
            
			// While the flag is off, the inner ring trails the outer ring by 150dp.
			rippleView.innerRadius = rippleView.outerRadius - DensityUtils.dpToPx(150);
		}

		// Once the inner ring reaches 300dp, the flag is cleared, so the next frame goes back to
		// trailing.
		if (rippleView.animating && rippleView.innerRadius < DensityUtils.dpToPx(300)) {
			rippleView.innerRadius = rippleView.outerRadius + DensityUtils.dpToPx(150);
		} else if (rippleView.innerRadius >= DensityUtils.dpToPx(300)) {
			rippleView.animating = false;
		}

		// Inner alpha falls linearly with radius: at 150dp it is 255 - 0.5 * 255, which the cast
		// turns into 127.
		rippleView.innerPaint.setAlpha((int) (255f - rippleView.innerRadius * 1f / DensityUtils.dpToPx(300) * 255f));
		rippleView.invalidate();
	}
}
