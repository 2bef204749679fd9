/*
 * On each repeat of the line B animator, picks a new random width, scale and length for the second
 * streak.
 */
package app.boost.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class SecondRepeatListener extends AnimatorListenerAdapter {
	public final BoostAnimView owner;

	public SecondRepeatListener(BoostAnimView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
		super.onAnimationRepeat(animation);
		owner.resetLineB();
	}
}
