package app.cache.model;

public enum ItemKind {
    GALLERY_THUMBNAILS
}
