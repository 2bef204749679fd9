/*
 * List group of autostart items with a title and a state code; the adapter reads the state to
 * choose icons, checkboxes and analytics values.
 */
package app.autostart;

import app.ui.expandlist.ItemGroup;
import app.ui.expandlist.ToggleableItem;

import java.util.List;

public class AutostartGroup extends ItemGroup<ToggleableItem> {
    public int state = 0;
    public String groupTitle;

    public AutostartGroup(List<ToggleableItem> itemList, int i, String str) {
        super(itemList);
        this.state = i;
        this.groupTitle = str;
    }
}
