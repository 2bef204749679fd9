/*
 * Sorts autostart list items alphabetically by label with case-sensitive String.compareTo; both
 * arguments are cast to ToggleableItem, so other types throw ClassCastException.
 */
package app.autostart;

import app.ui.expandlist.AppItem;
import app.ui.expandlist.ToggleableItem;

import java.util.Comparator;

/** 自启动 */
public class AppNameComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        AppItem toggleableItem = (ToggleableItem) obj;
        AppItem toggleableItem2 = (ToggleableItem) obj2;
        String str = toggleableItem.label;
        String str2 = toggleableItem2.label;
        // A null label on either side counts as equal.
        if (str == null || str2 == null) {
            return 0;
        }
        return str.compareTo(str2);
    }
}
