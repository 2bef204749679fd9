/*
 * When the rocket flight animator ends, ends both repeating streak-line animators too, so their
 * progress jumps to the final value instead of running through the remaining repeats.
 */
package app.boost.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class AnimationEndListener extends AnimatorListenerAdapter {
	public final BoostAnimView owner;

	public AnimationEndListener(BoostAnimView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		owner.lineAAnimator.end();
		owner.lineBAnimator.end();
	}
}
