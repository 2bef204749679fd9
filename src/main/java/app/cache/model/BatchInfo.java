package app.cache.model;

/**
 * One data batch and the md5 of its content.
 */
public class BatchInfo {
    public int batchId;
    public String md5;
}
