/*
 * Carries a granted flag; the presenter logs true as "2", false as "1".
 */
package clean.events;

public class GuideResultEvent {

    public boolean granted;

    public GuideResultEvent(boolean granted) {
        this.granted = granted;
    }
}
