/*
 * Empty event; on receipt the presenter flips every listed item's interception rule.
 */
package clean.events;

public class RefreshEvent {
    public RefreshEvent() {
    }
}
