/*
 * Holds one public, mutable boolean that the constructor sets.
 */
package app.ads.events.load;

public class LockFlag {

    public boolean locked;

    public LockFlag(boolean locked) {
        this.locked = locked;
    }
}
