/*
 * Handles a click on a PurchaseActivity by letting the activity's retention callback intercept
 * leaving. When there is no callback, or it declines, the activity goes back.
 */
package c.g.a.ui;

import android.view.View;

import app.purchase.retention.RetentionCallback;

import com.pelmezo.cleanmst.ext.PurchaseActivity;

public final class PurchaseClickListener implements View.OnClickListener {
    public final PurchaseActivity activity;

    public PurchaseClickListener(PurchaseActivity purchaseActivity) {
        this.activity = purchaseActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PurchaseActivity purchaseActivity = this.activity;
        RetentionCallback retentionCallback = purchaseActivity.maskWidget;
        // The null check short-circuits, so purchaseInfo.second.retentionConfig is read only when
        // maskWidget is set. shouldPurchase returning true suppresses onBackPressed.
        if (retentionCallback == null || !retentionCallback.shouldPurchase(purchaseActivity, purchaseActivity.purchaseInfo.second.retentionConfig)) {
            this.activity.onBackPressed();
        }
    }
}
