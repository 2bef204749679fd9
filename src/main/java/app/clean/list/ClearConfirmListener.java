/*
 * Result callback for a ResidueDialog: when the dialog reports true, it logs an analytics event
 * and has the owning adapter toggle one item's selection within its group.
 */
package app.clean.list;

import app.cache.model.CleanItem;
import app.cache.model.ItemGroup;
import app.dialog.ResidueDialog;
import app.stats.Analytics;

/**
 * 确认后切换清理项选中状态的回调
 */
public class ClearConfirmListener implements ResidueDialog.ResultListener {
    public final CleanListAdapter owner;
    public final ItemGroup section;
    public final CleanItem item;

    public ClearConfirmListener(CleanListAdapter owner, ItemGroup section, CleanItem item) {
        this.owner = owner;
        this.section = section;
        this.item = item;
    }

    @Override
    public void onConfirm(boolean third) {
        // A false flag changes no selection and logs nothing.
        if (third) {
            Analytics.logEvent("clean_sen_ che");
            owner.toggleItemSelect(section, item);
        }
    }
}
