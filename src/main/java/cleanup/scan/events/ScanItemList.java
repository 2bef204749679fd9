/*
 * Wraps a reference to the given list of CleanFileRecord items.
 */
package cleanup.scan.events;

import app.cache.model.CleanFileRecord;

import java.util.List;

public class ScanItemList {
    public List<CleanFileRecord> items = null;

    public ScanItemList(List<CleanFileRecord> items, int group) {
        this.items = items;
    }
}
