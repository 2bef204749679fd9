/*
 * Has no fields, so an instance carries no data beyond its type.
 */
package cleanup.scan.events;

public class ScanCancelEvent {
    public ScanCancelEvent() {
    }
}
