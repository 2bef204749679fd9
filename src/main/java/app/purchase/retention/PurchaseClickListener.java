/*
 * On click, starts a subscription from a retention dialog config, passing its cancelId as the id
 * together with its showCountdownTips flag to the activity's startSubscribe.
 */
package app.purchase.retention;

import android.view.View;

import app.core.config.RetentionDialogConfig;

import com.pelmezo.cleanmst.ext.PurchaseActivity;

public final class PurchaseClickListener implements View.OnClickListener {

    public final RetentionDialogConfig info;
    public final PurchaseActivity activity;

    public PurchaseClickListener(PurchaseActivity activity, RetentionDialogConfig info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public final void onClick(View view) {
        PurchaseActivity activity = this.activity;
        RetentionDialogConfig item = this.info;
        // Both values are read at click time, so changes made to the config after construction are
        // seen.
        activity.startSubscribe(item.cancelId, item.showCountdownTips);
    }
}
