/*
 * Stores the battery bar icon's width, once layout has measured it, in the static
 * BatteryBar.maxWidth, then unregisters itself.
 */
package app.manager.util;

import android.view.ViewTreeObserver;

import com.pelmezo.cleanmst.functions.appmanager.view.BatteryBar;

public class BarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final BatteryBar bar;

    public BarLayoutListener(BatteryBar bar) {
        super();
        this.bar = bar;
    }

    @Override
    public void onGlobalLayout() {
        // A zero width means layout is not done yet; returning early keeps the listener registered
        // for the next pass.
        if (this.bar.icon.getWidth() == 0) {
            return;
        }

        int width = this.bar.icon.getWidth();
        // Integer.MAX_VALUE marks the width as unset, so only the first measured width is stored.
        if(BatteryBar.maxWidth == Integer.MAX_VALUE) {
            BatteryBar.maxWidth = width;
        }

        this.bar.getViewTreeObserver().removeGlobalOnLayoutListener(((ViewTreeObserver.OnGlobalLayoutListener)this));
    }
}
