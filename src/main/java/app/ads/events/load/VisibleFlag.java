/*
 * Holds one public, mutable boolean that the constructor sets.
 */
package app.ads.events.load;

public class VisibleFlag {

    public boolean shown;

    public VisibleFlag(boolean shown) {
        this.shown = shown;
    }
}
