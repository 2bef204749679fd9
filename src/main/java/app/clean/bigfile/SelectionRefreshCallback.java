/*
 * Confirming marks the clicked group item as checked, then refreshes the fragment's adapter,
 * delete button and summary; cancel and back leave the selection unchanged.
 */
package app.clean.bigfile;

import app.dialog.ConfirmDialog;
import app.group.item.GroupItem;

public class SelectionRefreshCallback implements ConfirmDialog.ConfirmButtonListener {
    public final BigFileFragment owner;
    public final GroupItem item;

    public SelectionRefreshCallback(BigFileFragment bigFileFragment, GroupItem clickItem) {
        owner = bigFileFragment;
        item = clickItem;
    }

    @Override public void onConfirm() {
        // Set before the refreshes below so they all see the new state.
        item.checked = true;
        owner.groupAdapter.notifyDataSetChanged();
        owner.updateDeleteButton();
        owner.updateSummary(0, 2);
    }

    @Override public void onCancel() {
        /* do nothing */
    }

    @Override public void onBack() {
        /* do nothing */
    }
}
