/*
 * Dismisses the stored confirmation dialog whenever the dialog it listens to is cancelled, so a
 * cancel by back key or outside touch closes it as well.
 */
package app.clean.facebook;

import android.content.DialogInterface;

import app.dialog.Style3ConfirmDialog;

import com.pelmezo.cleanmst.functions.clean.deep.facebook.FacebookImgActivity;

public class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final Style3ConfirmDialog dialog;

    public DialogCancelListener(FacebookImgActivity activity, Style3ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialog.dismiss();
    }
}
