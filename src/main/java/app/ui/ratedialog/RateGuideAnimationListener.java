/*
 * Removes the guide overlay when the GIF reports a completed loop. It acts on the guide's current
 * window, and only if that window is still shown.
 */
package app.ui.ratedialog;

import pl.droidsonroids.gif.AnimationListener;

public class RateGuideAnimationListener implements AnimationListener {
    public final RateGuide.RateGuideWindow owner;

    public RateGuideAnimationListener( RateGuide.RateGuideWindow owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationCompleted(int loopNumber) {
        RateGuide.RateGuideWindow window = owner.guide.window;
        if (window != null && window.shown) {
            window.windowManager.removeView(window.view);
            window.shown = false;
        }
    }


}
