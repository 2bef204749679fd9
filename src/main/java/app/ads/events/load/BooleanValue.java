/*
 * Immutable boolean wrapper with shared TRUE and FALSE constants; the constructor is public, so
 * compare by value, not identity.
 */
package app.ads.events.load;

public class BooleanValue {

    public static final BooleanValue TRUE = new BooleanValue(true);
    public static final BooleanValue FALSE = new BooleanValue(false);

    public final boolean value;

    public BooleanValue(boolean value) {
        this.value = value;
    }
}
