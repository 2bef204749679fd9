/*
 * On each repeat of the line A animator, re-rolls that streak's width, scale and length so each
 * pass draws a different streak.
 */
package app.boost.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class FirstRepeatListener extends AnimatorListenerAdapter {
	public final BoostAnimView owner;

	public FirstRepeatListener(BoostAnimView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
		super.onAnimationRepeat(animation);
		owner.resetLineA();
	}
}
