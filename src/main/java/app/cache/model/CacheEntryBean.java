/*
 * Wraps an AppCacheEntry so one app-internal cache entry can be listed and ticked as a FileItem.
 * Title, name, size and path all come from the wrapped entry, and only the checked flag is held
 * here.
 */
package app.cache.model;

/**
 * 应用内部的缓存信息项Bean
 */
public class CacheEntryBean extends FileItem {

    public AppCacheEntry info;

    /**
     * 是否选中
     */
    public boolean checked;

    public CacheEntryBean(AppCacheEntry info) {
        super(1);
        this.info = info;
    }

    @Override
    public String getTitle() {
        return info.label;
    }

    @Override
    public long getSize() {
        return info.size;
    }

    @Override
    public String getPath() {
        return info.path;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String getName() {
        return info.label;
    }
}
