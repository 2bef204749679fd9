/*
 * Opaque cover style whose background is one fixed drawable resource.
 */
package app.cover.style;

import com.pelmezo.cleanmst.R;

public class SimpleCoverStyle extends CoverStyle {
    @Override
    public int getBackgroundResId() {
        return R.drawable.storage_main_act_drawable;
    }

    @Override
    public boolean isTransparent() {
        // Returning false is what makes applyBackground set the drawable.
        return false;
    }
}
