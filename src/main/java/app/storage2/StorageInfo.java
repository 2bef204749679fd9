package app.storage2;

/**
 * Total and free bytes of the external storage, as StorageUtil.getStorageInfo reads them.
 */
public class StorageInfo {
    public long totalSize;
    public long freeSize;
}
