/*
 * Holds one public, mutable boolean that the constructor sets.
 */
package app.ads.events.load;

public class ActiveFlag {

    public boolean active;

    public ActiveFlag(boolean active) {
        this.active = active;
    }
}
