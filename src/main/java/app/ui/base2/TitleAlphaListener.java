/*
 * Applies each animated Float value as the alpha of both the progress bar and the scan text of one
 * FloatTitleScrollView, so the two fade together.
 */
package app.ui.base2;

import android.animation.ValueAnimator;

import com.pelmezo.cleanmst.ui.view.FloatTitleScrollView;

public class TitleAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    public final FloatTitleScrollView titleView;

    public TitleAlphaListener(FloatTitleScrollView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values; any other type fails this cast.
        Float alpha = (Float) animation.getAnimatedValue();
        titleView.progressBar.setAlpha(alpha);
        titleView.scanTextView.setAlpha(alpha);
    }
}
