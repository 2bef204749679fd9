/*
 * Wraps a PhotoBean for the list, copying its path, size and dimensions and holding the selection
 * flag that the cells toggle.
 */
package app.duplicate.photo;

import app.photo.model.PhotoBean;

public class PhotoItem {
    public String name = "";
    public long size = 1300300;
    public boolean selected = false;
    public int width, height;
    public PhotoBean source;

    public PhotoItem(PhotoBean source) {
        name = source.path;
        size = source.photoSize;
        this.width = source.photoWidth;
        this.height = source.photoHeight;
        this.source = source;
    }
}
