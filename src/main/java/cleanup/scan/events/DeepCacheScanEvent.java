/*
 * A single constant holding a mutable done flag, which toString appends.
 */
package cleanup.scan.events;

public enum DeepCacheScanEvent {
    DeepCacheScanDoneEvent;

    public String toString() {
        return super.toString() + " : mIsDone=" + done + "}";
    }

    public boolean done = false;
}
