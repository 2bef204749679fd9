package app.cache.model;

import java.io.File;

/**
 * A file row under a CleanItem. Level 1 marks an app cache entry (CacheEntryBean), which shows the
 * app icon and no check box.
 */
public abstract class FileItem extends SizedItem {
    public int level;
    public boolean checked;

    public FileItem(int level) {
        this.level = level;
    }

    public abstract String getTitle();

    public abstract String getPath();

    public String getName() {
        return getTitle();
    }

    public boolean isSelectable() {
        return true;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * A file counts as cleaned once its path is gone.
     */
    public boolean isCleaned() {
        String path = getPath();
        return path != null && !new File(path).exists();
    }

    @Override
    public boolean isItem() {
        return false;
    }
}
