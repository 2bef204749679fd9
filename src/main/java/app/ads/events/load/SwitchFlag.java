/*
 * Holds one public boolean; its final value is the constructor argument.
 */
package app.ads.events.load;

public class SwitchFlag {

    public boolean on;

    public SwitchFlag(boolean on) {
        this.on = false;
        this.on = on;
    }
}
