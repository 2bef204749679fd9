/*
 * Six scan-completion markers, each with a shared mutable done flag. allDone is true only when
 * every flag is set, and toString appends the flag.
 */
package cleanup.scan.events;

public enum ScanDoneEvent {
    AppCacheScanDoneEvent,
    ResidueScanDoneEvent,
    SysCacheScanDoneEvent,
    SDCardScanDoneEvent,
    AdScanDoneEvent,
    AppMemoryScanDoneEvent;

    public String toString() {
        return super.toString() + " : mIsDone=" + done + "}";
    }

    public boolean done = false;

    public static boolean allDone() {
        boolean allDone = true;
        for (ScanDoneEvent event : values()) {
            allDone = allDone && event.done;
            // Stops at the first unset flag, because the result can no longer become true.
            if (allDone == false)
                break;
        }
        return allDone;
    }
}
