/*
 * Holds the cover style chosen from a package name and applies that style's background to a list
 * cover view. setPackageName must run first with one of the two recognised names, because
 * applyBackground reads style directly.
 */
package app.cover.style;

import android.text.TextUtils;

import com.pelmezo.cleanmst.ui.view.list.ListCoverView;

import java.util.Objects;

import app.ui.color.extra.ColorExtras;

public class CoverStyleController {

    public CoverStyle style;

    public String packageName;

    public void setPackageName(String packageName) {
        // Repeating the current non-empty name returns early, so the style is not rebuilt; any
        // name other than the two below keeps whatever style was set before.
        if (!TextUtils.isEmpty(this.packageName) && this.packageName.equals(packageName)) {
            return;
        }
        this.packageName = packageName;
        if (this.packageName.equals("com.pelmezo.cleanmst.internal.classic")) {
            style = new ClassicCoverStyle();

        } else if (this.packageName.equals("com.pelmezo.cleanmst.internal.simple")) {
            style = new SimpleCoverStyle();
        }
    }

    public void onEventMainThread(ColorExtras extras) {
        Objects.requireNonNull(extras);
        throw new NullPointerException();
    }

    public void applyBackground(ListCoverView coverView) {
        // A transparent style makes this a no-op, so the view keeps its existing background.
        if (!style.isTransparent()) {
            coverView.setBackgroundResource(style.getBackgroundResId());
        }
    }
}
