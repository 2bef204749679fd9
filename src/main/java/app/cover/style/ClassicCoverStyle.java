/*
 * Transparent cover style that leaves the cover view's background untouched.
 */
package app.cover.style;

public class ClassicCoverStyle extends CoverStyle {

    @Override
    public int getBackgroundResId() {
        return 0;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }
}
