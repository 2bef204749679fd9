/*
 * When an animation ends, sets the progress bar and scan text of one FloatTitleScrollView to GONE,
 * so they no longer take layout space.
 */
package app.ui.base2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.pelmezo.cleanmst.ui.view.FloatTitleScrollView;

public class TitleHideListener extends AnimatorListenerAdapter {
    public final FloatTitleScrollView titleView;

    public TitleHideListener(FloatTitleScrollView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // This also runs when the animation is cancelled, because Android calls onAnimationEnd
        // after a cancel.
        super.onAnimationEnd(animation);
        titleView.progressBar.setVisibility(View.GONE);
        titleView.scanTextView.setVisibility(View.GONE);
    }
}
