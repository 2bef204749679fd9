/*
 * Has no fields, so an instance carries no data beyond its type.
 */
package cleanup.scan.events;

public class CleanRefreshEvent {
    public CleanRefreshEvent() {
    }
}
