/*
 * Event object with no fields; only its type carries meaning.
 */
package clean.events;

public class ItemsEvent {
    public ItemsEvent() {
    }
}
