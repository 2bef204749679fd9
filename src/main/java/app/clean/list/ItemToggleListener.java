/*
 * Click handler that flips one item's checked state, refreshes its group, adjusts the
 * selected-size total by the item's size and redraws the list.
 */
package app.clean.list;

import android.view.View;

import app.cache.model.FileItem;
import app.cache.model.ItemGroup;
import cleanup.scan.events.CpuStats;

/**
 * 切换普通清理项的回调
 */
public class ItemToggleListener implements View.OnClickListener {
    public final CleanListAdapter owner;
    public final ItemGroup group;
    public final FileItem item;

    public ItemToggleListener(CleanListAdapter owner, ItemGroup group, FileItem item) {
        this.owner = owner;
        this.group = group;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        item.setChecked(!item.isChecked());
        group.refreshState(true);

        // The delta is signed: checking a 300-byte item adds 300, and unchecking it subtracts 300.
        long change = item.isChecked() ? item.getSize() : -item.getSize();
        owner.cleanManager.addSize(CpuStats.fromType(group.type), change);

        owner.notifyDataSetChanged();
        owner.updateAllSelectState();
    }

}
