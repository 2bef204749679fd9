/*
 * Walks through a list of residue items one dialog at a time, using adapter.pendingCount as a
 * cursor shared with the adapter. Each answer may toggle selection of the current item, then
 * advances the cursor and, while items remain, reloads the same selectDialog with the next item
 * and its position.
 */
package app.clean.list;

import app.cache.model.CleanItem2;
import app.cache.model.ItemGroup;
import app.dialog.ResidueDialog;
import app.stats.Analytics;

import java.util.ArrayList;

/**
 *  执行剩余文件序列对话框的结果事件
 */
public class CleanSequenceListener implements ResidueDialog.ResultListener {

    public final CleanListAdapter adapter;
    public final ArrayList items;
    public final ItemGroup group;

    public CleanSequenceListener(CleanListAdapter adapter, ArrayList items, ItemGroup group) {
        this.adapter = adapter;
        this.items = items;
        this.group = group;
    }

    @Override
    public void onConfirm(boolean yes) {
        // pendingCount must point inside items when the dialog answers, or get throws.
        CleanItem2 item = (CleanItem2) items.get(adapter.pendingCount);
        if (yes) {
            Analytics.onEvent("clean_sen_ che");
            adapter.toggleItemSelect(group, item);
        }
        // The cursor advances on "no" too; with 3 items, the third answer makes it 3 and no
        // further dialog opens.
        if (++adapter.pendingCount >= items.size()) {
            return;
        }
        adapter.selectDialog.setResidueGroup((CleanItem2) items.get(adapter.pendingCount));
        // The counter is 1-based: cursor 1 of 3 items shows 2 of 3.
        adapter.selectDialog.setCountText(adapter.pendingCount + 1, items.size());
        adapter.showFileDialog(adapter.selectDialog, (CleanItem2) items.get(adapter.pendingCount));
    }

}
