/*
 * Starts a purchase from a VipTipsDialog. It shows a fresh loading dialog, reports the click, asks
 * BillingManager to pay with the dialog as result callback, and increments a stored click counter.
 * Any exception is logged, and the tips dialog stays open.
 */
package c.g.a.ui.dialog;

import android.view.View;

import app.lifecycle.AppRuntime;
import app.billing.BillingManager;
import app.cache.PrefsHelper;
import app.util.AppUtils;

public final class VipTipsClickListener implements View.OnClickListener {
    public final VipTipsDialog dialog;

    public VipTipsClickListener(VipTipsDialog vipTipsDialog) {
        this.dialog = vipTipsDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        VipTipsDialog vipTipsDialog = this.dialog;
        try {
            // Drops any earlier loading dialog first, so only one is tracked and dismissLoading
            // can close it later.
            if (vipTipsDialog.loadingDialog != null) {
                vipTipsDialog.loadingDialog.dismiss();
                vipTipsDialog.loadingDialog = null;
            }
            // Attached to the current top activity, not to the tips dialog's context.
            vipTipsDialog.loadingDialog = new LoadingDialog(AppRuntime.getTopActivity());
            vipTipsDialog.loadingDialog.show();
            AppUtils.reportClick(vipTipsDialog.accountName, vipTipsDialog.productType);
            // The tips dialog gets the result through its PayCallback methods, which also close
            // the loading dialog.
            BillingManager.instance.pay(AppRuntime.getTopActivity(), vipTipsDialog.accountName, vipTipsDialog);
            // Reads the counter with 0 as default, so the first click stores 1. It runs after pay
            // returns, so a throw from pay skips the increment.
            PrefsHelper.getDefault().applyValue("home_open_vip_tips_click_count", PrefsHelper.getDefault().prefs.getInt("home_open_vip_tips_click_count", 0) + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
