/*
 * Cancel listener for the video delete confirmation. When that dialog is cancelled, it calls
 * dismiss on the same dialog instance, just as the image screen's cancel listener does.
 */
package app.clean.whatsapp.file.ui;

import android.content.DialogInterface;

import app.dialog.Style3ConfirmDialog;
import com.pelmezo.cleanmst.functions.clean.deep.whatsapp.view.WhatsappVideoActivity;

public class WhatsappVideoCancelListener implements DialogInterface.OnCancelListener {
    public final Style3ConfirmDialog dialog;

    public WhatsappVideoCancelListener(WhatsappVideoActivity whatsappVideoActivity, Style3ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.dialog.dismiss();
    }
}
