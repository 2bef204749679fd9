/*
 * Event holding a single enabled flag given at construction.
 */
package clean.events;

public class GuideStateEvent {

    public boolean enabled;

    public GuideStateEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
