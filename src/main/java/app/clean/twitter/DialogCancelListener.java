/*
 * Dismisses the Style3ConfirmDialog passed in when a dialog this listener is registered on is
 * cancelled.
 */
package app.clean.twitter;

import android.content.DialogInterface;

import app.dialog.Style3ConfirmDialog;

import com.pelmezo.cleanmst.functions.clean.deep.twitter.TwitterImgActivity;

public class DialogCancelListener implements DialogInterface.OnCancelListener {

    public final Style3ConfirmDialog dialog;

    public DialogCancelListener(TwitterImgActivity activity, Style3ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.dialog.dismiss();
    }
}
