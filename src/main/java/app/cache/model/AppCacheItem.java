package app.cache.model;

/**
 * The cache of one app: its records are the files, and the package name is its key and icon.
 */
public class AppCacheItem extends CleanItem {
    public String packageName;
    public int version;

    public AppCacheItem() {
        type = CleanType.APP_CACHE;
    }

    @Override
    public String getKey() {
        return packageName == null ? "" : packageName;
    }

    @Override
    public String getPath() {
        return packageName;
    }
}
