/*
 * Holds one public, mutable boolean that the constructor sets.
 */
package app.ads.events.load;

public class ToggleFlag {

    public boolean enabled;

    public ToggleFlag(boolean enabled) {
        this.enabled = enabled;
    }
}
