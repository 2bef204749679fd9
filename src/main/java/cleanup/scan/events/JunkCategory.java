package cleanup.scan.events;

import app.cache.model.CleanType;

/**
 * Size of the junk found per clean type, in CleanType order. Posted on the event bus as it grows.
 */
public enum JunkCategory {
    CacheSize,
    SysCacheSize,
    ResidueFileSize,
    TempFileSize,
    LogFileSize,
    ApkFileSize,
    GalleryFileSize,
    BigFolderSize,
    AdFileSize,
    MemoryFileSize;

    public long size;
    /** The size when it was last posted; 0 at the start of each scan. */
    public long lastSize;

    public static JunkCategory fromType(CleanType type) {
        return values()[type.ordinal()];
    }

    public long getSize() {
        return size;
    }

    public void addSize(long delta) {
        size += delta;
    }

    /**
     * Once every scan stage is done each change is posted; before that, only steps of 1 MiB.
     */
    public boolean shouldPost() {
        if (ScanDoneEvent.allDone() || Math.abs(size - lastSize) >= 0x100000L) {
            lastSize = size;
            return true;
        }
        return false;
    }
}
