/*
 * Six scan and delete states, and each one carries a mutable size shared app-wide.
 */
package cleanup.scan.events;

public enum CleanTaskState {
    SCAN_ING,
    SCAN_FINISH,
    SCAN_SUSPEND,
    DELETE_ING,
    DELETE_SUSPEND,
    DELETE_FINISH;
    public long size;
}
