/*
 * Delayed task that removes the guide overlay if it is still shown, using the same check as the
 * animation listener.
 */
package app.ui.ratedialog;

public class RateGuideHideTask implements Runnable {
    public final RateGuide.RateGuideWindow owner;

    public RateGuideHideTask( RateGuide.RateGuideWindow owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        RateGuide.RateGuideWindow window = owner.guide.window;
        if (window != null && window.shown) {
            window.windowManager.removeView(window.view);
            window.shown = false;
        }
    }


}
