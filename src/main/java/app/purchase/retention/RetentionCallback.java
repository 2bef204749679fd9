/*
 * Declares three yes-or-no checks about a purchase activity that implementations answer.
 */
package app.purchase.retention;

import app.core.config.RetentionDialogConfig;

import com.pelmezo.cleanmst.ext.PurchaseActivity;

public interface RetentionCallback {

    boolean shouldPurchase(PurchaseActivity activity, RetentionDialogConfig config);

    boolean shouldRetain(PurchaseActivity activity);

    boolean shouldShowMask(PurchaseActivity activity);
}
