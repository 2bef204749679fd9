/*
 * Class with no fields whose only constructor accepts a boolean.
 */
package app.ads.events.load;

public class BoolParam {

    public BoolParam(boolean value) {
    }
}
