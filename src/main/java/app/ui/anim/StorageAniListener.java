/*
 * Copies each animated frame value into the StorageAniView's pulseOffset and redraws it.
 */
package app.ui.anim;

import android.animation.ValueAnimator;

import com.pelmezo.cleanmst.main.home.view.StorageAniView;

public class StorageAniListener implements ValueAnimator.AnimatorUpdateListener {
	public final StorageAniView view;
	public StorageAniListener(StorageAniView storageAniView) {
		this.view = storageAniView;
	}

	@Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
		view.pulseOffset = (float) valueAnimator.getAnimatedValue();
		view.invalidate();
	}
}
