package app.cache.model;

/**
 * A row of the junk list: an item (a CleanItem) or one of its files (a FileItem). A file row has
 * the same key as the item it belongs to.
 */
public abstract class SizedItem {
    public String key = "";

    public String getKey() {
        return key;
    }

    public abstract long getSize();

    public abstract boolean isItem();
}
