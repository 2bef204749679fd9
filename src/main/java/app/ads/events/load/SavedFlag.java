/*
 * Holds one public, mutable boolean that the constructor sets.
 */
package app.ads.events.load;

public class SavedFlag {

    public boolean saved;

    public SavedFlag(boolean saved) {
        this.saved = saved;
    }
}
