/*
 * Holds one public, mutable boolean that the constructor sets.
 */
package app.ads.events.load;

public class StartFlag {

    public boolean started;

    public StartFlag(boolean started) {
        this.started = started;
    }
}
