/*
 * Holds a done flag that starts false, which toString prints as mIsDone.
 */
package cleanup.scan.events;

public class CleanJunkScanDoneEvent {
    public boolean done = false;

    public String toString() {
        return "CleanJunkScanDoneEvent{" +
                "mIsDone=" + done +
                '}';
    }
}
