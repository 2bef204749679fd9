/*
 * Public mutable record of one process: uid, package, CPU percent, memory bytes, timestamp, label
 * and selection.
 */
package app.monitor.model;

public class ProcessInfo {
    public boolean selected;
    public int uid;
    public String packageName;
    public int cpuPercent;
    public long memoryBytes;
    public long timestamp;
    public String label;
}
