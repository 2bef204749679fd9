/*
 * Relays a click to the stored callback together with its dialog. It behaves exactly like
 * DialogCancelClickListener, so only the callback each one is given tells the buttons apart.
 */
package c.g.a.ui.dialog;

import android.view.View;

public final class DialogConfirmClickListener implements View.OnClickListener {
    public final ConfirmDialog dialog;
    public final ConfirmDialog.Callback callback;

    public DialogConfirmClickListener(ConfirmDialog confirmDialog, ConfirmDialog.Callback callback) {
        this.dialog = confirmDialog;
        this.callback = callback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ConfirmDialog confirmDialog = this.dialog;
        ConfirmDialog.Callback callback = this.callback;
        callback.onConfirm(confirmDialog);
    }
}
