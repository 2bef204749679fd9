/*
 * Moves a point along a cubic Bezier curve on a RamAniView for each animator frame, then redraws
 * the view.
 */
package app.ui.anim;

import android.animation.ValueAnimator;

import com.pelmezo.cleanmst.main.home.view.RamAniView;

public class RamAniListener implements ValueAnimator.AnimatorUpdateListener {
	public final RamAniView view;

	public RamAniListener(RamAniView ramAniView) {
		this.view = ramAniView;
	}

	@Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
		// The cast needs the animator to produce Float values; moveX is the curve parameter, from
		// 0 to 1.
		view.moveX = (float) valueAnimator.getAnimatedValue();
		// x uses control points 0, 0.2w, 0.5w and 0.85w. At t = 0.5 this gives 0.375·0.2w +
		// 0.375·0.5w + 0.125·0.85w = 0.369w.
		view.pathX =  (float) (0 * Math.pow(1 - this.view.moveX, 3) + 3 * this.view.moveX * Math.pow(1 - this.view.moveX, 2) *(this.view.width * 0.2f) + 3 * Math.pow(this.view.moveX, 2) * (1 - this.view.moveX) * (this.view.width * 0.5f) + Math.pow(this.view.moveX, 3) * (this.view.width * 17.0f / 20));
		// If rampY lies below 60% of the height, the curve starts 0.1h below it and pulls 0.2h
		// above it, or the reverse otherwise. The curve always ends at rampY.
		float y = this.view.rampY > this.view.height * 0.6f ? this.view.rampY + (this.view.height * 0.1f) : this.view.rampY - (this.view.height * 0.1f);
		float h = this.view.rampY > this.view.height * 0.6f ? this.view.rampY - (this.view.height * 0.2f) : this.view.rampY + (this.view.height * 0.2f);
		this.view.pathY = (float) (y * Math.pow(1 - this.view.moveX, 3) + 3 * this.view.moveX * Math.pow(1 - this.view.moveX, 2) * h + 3 * Math.pow(this.view.moveX, 2) * (1 - this.view.moveX) * this.view.rampY + Math.pow(this.view.moveX, 3) * this.view.rampY);
		this.view.invalidate();
	}
}
