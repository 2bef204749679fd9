/*
 * Holds one public, mutable String key that the constructor sets.
 */
package app.ads.events.load;

public class KeyHolder {

    public String key;

    public KeyHolder(String key) {
        this.key = key;
    }
}
