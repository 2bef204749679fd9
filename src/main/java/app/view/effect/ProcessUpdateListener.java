/*
 * Passes each ValueAnimator frame's interpolated fraction, not its animated value, into the
 * button's process layout, so the animator's own value range does not matter.
 */
package app.view.effect;

import android.animation.ValueAnimator;

import com.pelmezo.cleanmst.core.common.ui.ProcessRoundButton;

public  class ProcessUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final ProcessRoundButton button;

    public ProcessUpdateListener(ProcessRoundButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = animation.getAnimatedFraction();
        button.processLayout.setProcess(value);
    }
}
