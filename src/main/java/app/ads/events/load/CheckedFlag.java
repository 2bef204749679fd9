/*
 * Holds one public, mutable boolean that the constructor sets.
 */
package app.ads.events.load;

public class CheckedFlag {

    public boolean checked;

    public CheckedFlag(boolean checked) {
        this.checked = checked;
    }
}
