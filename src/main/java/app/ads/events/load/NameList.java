/*
 * Starts with an empty, mutable name list; the field itself can also be replaced.
 */
package app.ads.events.load;

import java.util.ArrayList;

public class NameList {

    public ArrayList<String> names;

    public NameList() {
        this.names = new ArrayList<>();
    }
}
