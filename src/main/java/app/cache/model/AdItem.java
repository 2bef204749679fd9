package app.cache.model;

/**
 * An ad folder found on the storage. Its key is the folder path, which the ignore list keeps.
 */
public class AdItem extends CleanItem implements FolderItem {
    public int folderCount;
    public int fileCount;

    public AdItem() {
        type = CleanType.AD;
    }

    @Override
    public int getFolderCount() {
        return folderCount;
    }

    @Override
    public int getFileCount() {
        return fileCount;
    }
}
