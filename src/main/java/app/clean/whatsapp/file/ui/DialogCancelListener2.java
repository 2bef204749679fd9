/*
 * When a dialog is cancelled, dismisses the Style3ConfirmDialog stored at construction rather than
 * the DialogInterface passed to onCancel, so the two may be different objects.
 */
package app.clean.whatsapp.file.ui;

import android.content.DialogInterface;

import app.dialog.Style3ConfirmDialog;
import com.pelmezo.cleanmst.functions.clean.deep.whatsapp.view.WhatsappFileActivity;

public class DialogCancelListener2 implements DialogInterface.OnCancelListener {

    public final Style3ConfirmDialog dialog;

    public DialogCancelListener2(WhatsappFileActivity activity, Style3ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.dialog.dismiss();
    }
}
