/*
 * Reacts to a row's detail dialog: confirming with enabled true acts through the row's checkbox,
 * and the info action opens app details for the item's prefKey.
 */
package app.autostart;

import app.clean.main.appmanage.AppUtils;

public class ShowDialogCallback implements AutostartDetailDialog.DetailDialogListener {
    public final ShowDialogClickListener clickListener;

    public ShowDialogCallback(ShowDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onConfirm(boolean enabled) {
        if (enabled) {
            // performClick runs the checkbox's own listener, so the root check and the toggle
            // behave exactly as on a direct tap.
            this.clickListener.holder.optimizeCheckbox.performClick();
        }
    }

    @Override
    public void onInfoClick() {
        AppUtils.openAppDetails(clickListener.adapter.context, clickListener.item.prefKey);
    }
}
