/*
 * Callback that closes the dialog and then finishes the stored activity.
 */
package c.g.a.ui.dialog;

import android.app.Activity;

public final class ExitActivityCallback implements ConfirmDialog.Callback {
    public final Activity activity;

    public ExitActivityCallback(Activity activity) {
        this.activity = activity;
    }

    @Override // c.g.a.ui.dialog.ConfirmDialog.Callback
    public final void onConfirm(ConfirmDialog confirmDialog) {
        Activity activity = this.activity;
        // Dismissing before finish keeps the dialog window from outliving the activity it is
        // attached to.
        confirmDialog.dismiss();
        activity.finish();
    }
}
