/*
 * Holds one public, mutable boolean that the constructor sets.
 */
package app.ads.events.load;

public class VisibilityFlag {

    public boolean visible;

    public VisibilityFlag(boolean visible) {
        this.visible = visible;
    }
}
