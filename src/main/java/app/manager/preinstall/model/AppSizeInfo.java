/*
 * Holds a label, priority, count and byte size plus a selection flag; TotalSizeComparator orders
 * apps by sizeBytes.
 */
package app.manager.preinstall.model;

// Package size snapshot with a selection flag.
public class AppSizeInfo {
    public int count;
    public String label;
    public int priority;
    public boolean selected = false;
    public long sizeBytes;

    public AppSizeInfo() {
    }

    public AppSizeInfo(String label, int priority, long sizeBytes, int count) {
        this.label = label;
        this.priority = priority;
        this.sizeBytes = sizeBytes;
        this.count = count;
    }
}
