package app.boost.disable.anim;

import android.animation.ValueAnimator;

import com.pelmezo.cleanmst.functions.boost.accessibility.disable.view.AppsDisableProcessAnimPage;

/** Applies the animated 0-255 value as the alpha of the wait tip. */
public class ProcessAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    public final AppsDisableProcessAnimPage page;

    public ProcessAlphaListener(AppsDisableProcessAnimPage page) {
        this.page = page;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        page.waitTipsView.setAlpha((Integer) animation.getAnimatedValue() / 255f);
    }
}
