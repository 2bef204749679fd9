/*
 * Passes each animation frame's fraction and Float value to ZoomAdFrameLayout.applyZoom for one
 * layout, always with true as the last argument.
 */
package app.ui.base2;

import android.animation.ValueAnimator;

import com.pelmezo.cleanmst.ui.view.ZoomAdFrameLayout;

public class ZoomAdListener implements ValueAnimator.AnimatorUpdateListener {
    public final ZoomAdFrameLayout zoomLayout;

    public ZoomAdListener(ZoomAdFrameLayout zoomLayout) {
        this.zoomLayout = zoomLayout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, or this cast fails.
        Float value = (Float) animation.getAnimatedValue();
        float fraction = animation.getAnimatedFraction();
        ZoomAdFrameLayout.applyZoom(zoomLayout, fraction, value, true);
    }
}
