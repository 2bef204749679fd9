package app.cache.model;

import com.pelmezo.cleanmst.ui.view.GroupSelectBox;

import java.util.ArrayList;

/**
 * A group of the junk list, one per clean type. Its children are the items and, under an expanded
 * item, that item's files.
 */
public class ItemGroup extends app.ui.expandlist.ItemGroup<SizedItem> {
    public CleanType type;
    public String title;
    public GroupSelectBox.SelectionState selectState = GroupSelectBox.SelectionState.NONE_SELECTED;
    /** The group's scan is done: its wheel runs to full. */
    public boolean spinning;
    /** Its results are shown: the wheel is hidden. */
    public boolean finished;
    public boolean expanded;

    public ItemGroup(CleanType type, String title) {
        super(new ArrayList<SizedItem>());
        this.type = type;
        this.title = title;
    }

    public boolean isSelected() {
        return selectState == GroupSelectBox.SelectionState.ALL_SELECTED;
    }

    public void setSelected(boolean selected) {
        selectState = selected ? GroupSelectBox.SelectionState.ALL_SELECTED
                : GroupSelectBox.SelectionState.NONE_SELECTED;
    }

    /**
     * Works the group's state out from its items. With fromFiles, each item's state is first
     * worked out from its checked files.
     */
    public void refreshState(boolean fromFiles) {
        int items = 0;
        int all = 0;
        int none = 0;
        for (SizedItem child : children) {
            if (!child.isItem()) {
                continue;
            }
            CleanItem item = (CleanItem) child;
            if (fromFiles && !item.files.isEmpty()) {
                int checked = 0;
                for (FileItem file : item.files) {
                    if (file.isChecked()) {
                        checked++;
                    }
                }
                item.selectState = checked == 0 ? GroupSelectBox.SelectionState.NONE_SELECTED
                        : checked == item.files.size() ? GroupSelectBox.SelectionState.ALL_SELECTED
                        : GroupSelectBox.SelectionState.MULT_SELECTED;
            }
            items++;
            if (item.selectState == GroupSelectBox.SelectionState.ALL_SELECTED) {
                all++;
            } else if (item.selectState == GroupSelectBox.SelectionState.NONE_SELECTED) {
                none++;
            }
        }
        selectState = none == items ? GroupSelectBox.SelectionState.NONE_SELECTED
                : all == items ? GroupSelectBox.SelectionState.ALL_SELECTED
                : GroupSelectBox.SelectionState.MULT_SELECTED;
    }
}
