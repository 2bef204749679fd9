/*
 * Three cache origins, and each one carries a mutable path and size shared app-wide.
 */
package cleanup.scan.events;

public enum CacheSource {
    SDCard,
    Residue,
    SysCache;
    public String path;
    public long size;
}
