/*
 * Class with no fields whose only constructor accepts a String.
 */
package app.ads.events.load;

public class NameParam {

    public NameParam(String name) {
    }
}
