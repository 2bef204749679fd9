/*
 * Holds one public, mutable boolean that the constructor sets.
 */
package app.ads.events.load;

public class ReadyFlag {

    public boolean ready;

    public ReadyFlag(boolean ready) {
        this.ready = ready;
    }
}
