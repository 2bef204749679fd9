/*
 * Confirm handling matches SelectionRefreshCallback: the clicked item becomes checked, and the
 * adapter, delete button and summary are refreshed; cancel and back do nothing.
 */
package app.clean.bigfile;

import app.dialog.ConfirmDialog;
import app.group.item.GroupItem;

public class SelectionRefreshListener implements ConfirmDialog.ConfirmButtonListener {

    public final BigFileFragment owner;
    public final GroupItem item;

    public SelectionRefreshListener(BigFileFragment bigFileFragment, GroupItem clickItem) {
        owner = bigFileFragment;
        item = clickItem;
    }

    @Override public void onConfirm() {
        // Checked first so the adapter, delete button and summary all read the updated selection.
        item.checked = true;
        owner.groupAdapter.notifyDataSetChanged();
        owner.updateDeleteButton();
        owner.updateSummary(0, 2);
    }

    @Override public void onCancel() {
        // Just nothing
    }

    @Override public void onBack() {
        // Still nothing
    }
}
