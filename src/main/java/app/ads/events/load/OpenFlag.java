/*
 * Holds one public, mutable boolean that the constructor sets.
 */
package app.ads.events.load;

public class OpenFlag {

    public boolean open;

    public OpenFlag(boolean open) {
        this.open = open;
    }
}
