/*
 * Makes the given layout's close button visible when run, and holds no other state, so it can be
 * scheduled for later.
 */
package app.purchase.retention;

import android.view.View;

import com.pelmezo.cleanmst.ext.retention.MaskCoreLayout;

public final class MaskShowRunnable implements Runnable {

    public final MaskCoreLayout layout;

    public MaskShowRunnable(MaskCoreLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.closeButton.setVisibility(View.VISIBLE);
    }
}
