/*
 * Holds one public, mutable boolean that the constructor sets.
 */
package app.ads.events.load;

public class EnabledFlag {

    public boolean enabled;

    public EnabledFlag(boolean enabled) {
        this.enabled = enabled;
    }
}
