package app.storage2.target;

import android.widget.ImageView;

/**
 * The view that ImageLoader2 puts a loaded image on. A full-size target gets the image at the
 * display's size rather than as a thumbnail.
 */
public class ImageTarget {
    public final ImageView view;
    public final boolean fullSize;

    public ImageTarget(ImageView view, boolean fullSize) {
        this.view = view;
        this.fullSize = fullSize;
    }
}
