/*
 * Cancel listener that dismisses the confirm dialog it was given when that dialog is cancelled.
 * The image fragment attaches it next to its delete dismiss listener.
 */
package app.clean.whatsapp.file.ui;

import android.content.DialogInterface;

import app.dialog.Style3ConfirmDialog;

public class DialogCancelListener3 implements DialogInterface.OnCancelListener {
    public final Style3ConfirmDialog dialog;

    public DialogCancelListener3(WhatsappImageFragment whatsappImgActivity, Style3ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.dialog.dismiss();
    }
}
