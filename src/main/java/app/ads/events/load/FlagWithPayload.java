/*
 * Pairs a mutable boolean with an untyped payload; both fields are public and writable.
 */
package app.ads.events.load;

public class FlagWithPayload {

    public boolean flag;
    public Object payload;

    public FlagWithPayload(boolean flag, Object payload) {
        this.flag = flag;
        this.payload = payload;
    }
}
