/*
 * Applies the bar's pending battery level just before the next draw, then removes itself so it
 * runs only once.
 */
package app.manager.util;

import android.view.ViewTreeObserver;

import com.pelmezo.cleanmst.functions.appmanager.view.BatteryBar;

public class BarPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final BatteryBar bar;

    public BarPreDrawListener(BatteryBar bar) {
        super();
        this.bar = bar;
    }

    @Override
    public boolean onPreDraw() {
        // A pendingLevel of -1 means no level is waiting.
        if (this.bar.pendingLevel != -1) {
            this.bar.setBattery(this.bar.pendingLevel);
        }

        this.bar.getViewTreeObserver().removeOnPreDrawListener(((ViewTreeObserver.OnPreDrawListener)this));
        // Returning false cancels the current draw pass.
        return false;
    }
}
