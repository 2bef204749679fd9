package app.cache.model;

/**
 * An item that stands for folders on the storage, with the counts its detail dialog shows.
 */
public interface FolderItem {
    int getFolderCount();

    int getFileCount();
}
