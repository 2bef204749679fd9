/*
 * Holds one public, mutable String label that the constructor sets.
 */
package app.ads.events.load;

public class LabelHolder {

    public String label;

    public LabelHolder(String label) {
        this.label = label;
    }
}
