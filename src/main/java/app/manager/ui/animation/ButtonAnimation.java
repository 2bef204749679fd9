package app.manager.ui.animation;

import android.view.animation.AlphaAnimation;

/**
 * Fades a view in from transparent to opaque over 500 ms.
 */
public class ButtonAnimation extends AlphaAnimation {

    public ButtonAnimation() {
        super(0f, 1f);
        this.setDuration(500);
    }
}
