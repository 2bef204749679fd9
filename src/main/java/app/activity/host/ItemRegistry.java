/*
 * Holds a mutable list of inner Item instances, each tied to its registry.
 */
package app.activity.host;

import java.util.ArrayList;
import java.util.List;

public class ItemRegistry {

    public final List<Item> items = new ArrayList<>();

    public class Item {
    }
}
