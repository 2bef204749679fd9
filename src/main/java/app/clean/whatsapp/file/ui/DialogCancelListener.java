/*
 * Dismisses the Style3ConfirmDialog passed to the constructor whenever the dialog this listener is
 * attached to is cancelled.
 */
package app.clean.whatsapp.file.ui;

import android.content.DialogInterface;

import app.dialog.Style3ConfirmDialog;

import com.pelmezo.cleanmst.functions.clean.deep.whatsapp.view.WhatsappBackupActivity;

public class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final Style3ConfirmDialog dialog;

    @Override
    public void onCancel(DialogInterface dialog) {
        this.dialog.dismiss();
    }

    public DialogCancelListener(WhatsappBackupActivity activity, Style3ConfirmDialog dialog) {
        this.dialog = dialog;
    }
}
