package app.cache.model;

/**
 * Gallery junk such as the thumbnail cache; a locked item toggles without the tips dialog.
 */
public class GalleryItem extends CleanItem {
    public ItemKind kind;
    public boolean isLocked;

    public GalleryItem(ItemKind kind) {
        this.kind = kind;
        type = CleanType.GALLERY;
    }
}
