/*
 * Class with no fields whose only constructor accepts a String.
 */
package app.ads.events.load;

public class UrlParam {

    public UrlParam(String url) {
    }
}
