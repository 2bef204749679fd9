/*
 * A final class with no fields, so an instance carries no data beyond its type.
 */
package cleanup.scan.events;

public final class ScanStopEvent {
    public ScanStopEvent() {
    }
}
