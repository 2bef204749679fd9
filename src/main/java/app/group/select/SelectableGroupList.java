/*
 * Groups CategoryFileItem rows under a type number, with a selection state that starts as
 * NONE_SELECTED.
 */
package app.group.select;

import app.ui.expandlist.ItemGroup;

import com.pelmezo.cleanmst.ui.view.GroupSelectBox;

import java.util.ArrayList;

public class SelectableGroupList extends ItemGroup<CategoryFileItem> {
    public int groupType; // 分组类型
    public GroupSelectBox.SelectionState selectMode; // 选择状态

    public SelectableGroupList(int type, ArrayList<CategoryFileItem> children) {
        super(children);
        selectMode = GroupSelectBox.SelectionState.NONE_SELECTED;
        groupType = type;
    }

    /**
     * 获取当前选中的数量
     */
    public int countSelected() {
        int count = 0;
        // Counts the selected flags of the first getChildCount() children, so an empty group gives
        // 0.
        for (int j = 0; j < getChildCount(); j++) {
            if (children.get(j).selected) {
                count++;
            }
        }
        return count;
    }

}
