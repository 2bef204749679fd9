/*
 * Expandable list group with a title, path, size, check and expand flags and a key that starts
 * null.
 */
package app.group.item;

import app.ui.expandlist.ItemGroup;

import java.util.List;

public class GroupItem extends ItemGroup<GroupChild> {
    public String title;
    public String path;
    public long size;
    public boolean checked = false;
    public boolean expanded = false;
    public String key = null;

    public GroupItem(List<GroupChild> children) {
        super(children);
    }
}
