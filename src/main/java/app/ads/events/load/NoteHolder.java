/*
 * Holds one public, mutable String note that the constructor sets.
 */
package app.ads.events.load;

public class NoteHolder {

    public String note;

    public NoteHolder(String note) {
        this.note = note;
    }
}
