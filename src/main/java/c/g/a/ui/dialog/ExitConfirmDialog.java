/*
 * Second dialog in the agreement flow, shown after the user declines. It displays secondTips as
 * the message. The first view hands control back to the caller's callback. The second view is
 * labelled exit_app and closes the dialog and finishes the activity through ExitActivityCallback.
 */
package c.g.a.ui.dialog;

import android.app.Activity;
import android.content.Context;

import app.core.config.PrivacyAgreementInfo;

import com.pelmezo.cleanmst.R;

public final class ExitConfirmDialog extends ConfirmDialog {
    public final Activity activity;
    public final ConfirmDialog.Callback callback;
    public final PrivacyAgreementInfo productData;

    public ExitConfirmDialog(Context context, PrivacyAgreementInfo privacyAgreementInfo, ConfirmDialog.Callback callback2, Activity activity2) {
        super(context);
        this.productData = privacyAgreementInfo;
        this.callback = callback2;
        this.activity = activity2;
    }

    @Override // c.g.a.ui.dialog.ConfirmDialog
    public void setupContent(ConfirmDialog confirmDialog) {
        confirmDialog.msgView.setText(this.productData.secondTips);
        // This is the same callback the agreement dialog used for its first view, so both dialogs
        // lead to the same outcome there.
        this.firstView.setOnClickListener(new DialogCancelClickListener(this, this.callback));
        ExitActivityCallback exitActivityCallback = new ExitActivityCallback(this.activity);
        this.secondText.setText(R.string.exit_app);
        // Wrapped in DialogConfirmClickListener so the click passes this dialog to
        // ExitActivityCallback, which needs it to dismiss.
        this.secondText.setOnClickListener(new DialogConfirmClickListener(this, exitActivityCallback));
    }
}
