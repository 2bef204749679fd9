package app.cover.style;

/**
 * Background style of a list cover view.
 */
public abstract class CoverStyle {

    /**
     * Drawable set as the cover background; read only when isTransparent() is false.
     */
    public abstract int getBackgroundResId();

    public abstract boolean isTransparent();

}
