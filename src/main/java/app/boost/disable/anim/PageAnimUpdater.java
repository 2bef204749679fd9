package app.boost.disable.anim;

import android.animation.ValueAnimator;

import com.pelmezo.cleanmst.functions.boost.accessibility.disable.view.AppsDisableAnimPage;

/** Drives the reveal with the animated elapsed time and redraws the page for it. */
public class PageAnimUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final AppsDisableAnimPage page;

    public PageAnimUpdater(AppsDisableAnimPage page) {
        this.page = page;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (page.revealAnim != null) {
            page.revealAnim.getTransformation((Long) animation.getAnimatedValue(), null);
        }
        page.invalidate();
    }
}
