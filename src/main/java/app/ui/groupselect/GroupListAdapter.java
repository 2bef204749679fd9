/*
 * A group of GroupItem children that carries a group type and a group-level selection state.
 * countSelected reports how many of its children are currently marked selected.
 */
package app.ui.groupselect;

import app.ui.expandlist.ItemGroup;

import com.pelmezo.cleanmst.ui.view.GroupSelectBox;

import java.util.List;

public class GroupListAdapter extends ItemGroup<GroupItem>
{
    public GroupSelectBox.SelectionState selectState = GroupSelectBox.SelectionState.NONE_SELECTED;
    public int groupType;

    /**
     * Walks every child once and counts those marked selected. An empty group returns 0 at once.
     */
    public int countSelected() {
        if (children.size() == 0) return 0;

        int cnt = 0;
        for (GroupItem child : children) {
            if (child.selected) {
                cnt ++;
            }
        }

        return cnt;
    }

    public GroupListAdapter(int groupType, List<GroupItem> groups) {
        super(groups);
        this.groupType = groupType;
    }
}
