/*
 * Result callback for a whole group: on a true flag it logs an analytics event and has the owning
 * adapter toggle the group's selection; on false it does nothing.
 */
package app.clean.list;

import app.cache.model.ItemGroup;
import app.dialog.ResidueDialog;
import app.stats.Analytics;

/**
 * 确认后切换分组选中状态的回调
 */
public class ClearSectionListener implements ResidueDialog.ResultListener {
    public final CleanListAdapter owner;
    public final ItemGroup section;

    public ClearSectionListener(CleanListAdapter owner, ItemGroup section) {
        this.owner = owner;
        this.section = section;
    }

    @Override
    public void onConfirm(boolean third) {
        if (third) {
            Analytics.logEvent("clean_sen_ che");
            owner.toggleGroupSelect(section);
        }
    }
}
