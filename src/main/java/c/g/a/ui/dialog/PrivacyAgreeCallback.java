/*
 * Handles the decline button of UserAgreementDialog by closing it and opening an ExitConfirmDialog
 * that carries the same agreement info and caller callback.
 */
package c.g.a.ui.dialog;

import android.app.Activity;

import app.core.config.PrivacyAgreementInfo;

public final class PrivacyAgreeCallback implements ConfirmDialog.Callback {
    public final Activity activity;
    public final PrivacyAgreementInfo agreementInfo;
    public final ConfirmDialog.Callback callback;

    public PrivacyAgreeCallback(Activity activity, PrivacyAgreementInfo privacyAgreementInfo, ConfirmDialog.Callback callback) {
        this.activity = activity;
        this.agreementInfo = privacyAgreementInfo;
        this.callback = callback;
    }

    @Override // c.g.a.ui.dialog.ConfirmDialog.Callback
    public final void onConfirm(ConfirmDialog confirmDialog) {
        Activity activity = this.activity;
        PrivacyAgreementInfo privacyAgreementInfo = this.agreementInfo;
        ConfirmDialog.Callback callback = this.callback;
        // Dismissed first so the two dialogs never stack. The activity serves as both the new
        // dialog's context and the one it may finish.
        confirmDialog.dismiss();
        new ExitConfirmDialog(activity, privacyAgreementInfo, callback, activity).show();
    }
}
