package cleanup.scan.events;

import app.cache.model.CleanType;

/**
 * Size of the selected junk per clean type, in CleanType order. Posted on the event bus as it
 * changes.
 */
public enum CpuStats {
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

    public static CpuStats fromType(CleanType type) {
        return values()[type.ordinal()];
    }

    /**
     * The selected size of every type, memory only when withMemory is set.
     */
    public static long getTotalSize(boolean withMemory) {
        long total = 0;
        for (CpuStats stats : values()) {
            if (withMemory || stats != MemoryFileSize) {
                total += stats.size;
            }
        }
        return total;
    }

    public long getSize() {
        return size;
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
