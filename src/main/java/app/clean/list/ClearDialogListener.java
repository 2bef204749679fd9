/*
 * Dismiss callback for a ConfirmDialog that toggles one item's selection in the owning adapter,
 * but only when the dialog closed confirmed.
 */
package app.clean.list;

import app.cache.model.CleanItem;
import app.cache.model.ItemGroup;
import app.dialog.ConfirmDialog;

/**
 * 确认后切换清理项选中状态的回调
 */
public class ClearDialogListener implements ConfirmDialog.DismissListener {
    public final CleanListAdapter owner;
    public final ItemGroup section;
    public final CleanItem item;

    public ClearDialogListener(CleanListAdapter owner, ItemGroup section, CleanItem item) {
        this.owner = owner;
        this.section = section;
        this.item = item;
    }

    @Override
    public void onDismiss(boolean confirmed) {
        // A false flag leaves the selection untouched.
        if (confirmed) {
            owner.toggleItemSelect(section, item);
        }
    }
}
