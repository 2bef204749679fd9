package app.cache.model;

/**
 * An app cache row whose size grows as the scan goes on; its files are one entry per app.
 */
public abstract class CleanProgress extends CleanItem {

    public CleanProgress() {
        type = CleanType.APP_CACHE;
    }

    public String getSummary() {
        return getTitle();
    }

    public void setSize(long size) {
        this.size = size;
    }

    public abstract String getCategory();

    public boolean isCacheType() {
        return type == CleanType.APP_CACHE;
    }
}
