/*
 * Sorts process records largest first by their timestamp field, which CpuMonitor fills with each
 * package's CPU-time delta; equal values compare as 0.
 */
package app.cpu.monitor;

import app.monitor.model.ProcessInfo;

import java.util.Comparator;

public class CpuItemComparator implements Comparator {
    @Override
    public int compare(Object e1, Object e2) {
        ProcessInfo m1 = (ProcessInfo) e1;

        ProcessInfo m2 = (ProcessInfo) e2;

        long cpu1 = m1.timestamp;
        long cpu2 = m2.timestamp;
        return cpu1 > cpu2 ? -1 : cpu1 < cpu2 ? 1 : 0;
    }

    public CpuItemComparator(CpuMonitor monitor) {
    }
}
