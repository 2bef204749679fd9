/*
 * Holds one public, mutable String title that the constructor sets.
 */
package app.ads.events.load;

public class TitleHolder {

    public String title;

    public TitleHolder(String title) {
        this.title = title;
    }
}
