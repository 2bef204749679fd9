/*
 * Keeps the adapter, a group and a raw item list as a ResidueDialog clean-action listener; the
 * class itself declares nothing beyond these fields and its constructor.
 */
package app.clean.list;

import app.cache.model.ItemGroup;
import app.dialog.ResidueDialog;

import java.util.ArrayList;

public class ClearSectionCallback implements ResidueDialog.CleanActionListener {
    public final CleanListAdapter owner;
    public final ItemGroup section;
    public final ArrayList items;

    public ClearSectionCallback(CleanListAdapter owner, ItemGroup section, ArrayList items) {
        this.owner = owner;
        this.section = section;
        this.items = items;
    }

}
