/*
 * First dialog of the agreement flow. It shows firstTips with two bracketed titles turned into
 * links that open the privacy policy and user agreement pages in WebActivity. The first view
 * reports straight to the caller's callback. The second view is labelled not_agree and goes
 * through PrivacyAgreeCallback, which swaps this dialog for an ExitConfirmDialog.
 */
package c.g.a.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import app.core.config.PrivacyAgreementInfo;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.menu.activity.WebActivity;

public final class UserAgreementDialog extends ConfirmDialog {
    public final Activity activity;
    public final ConfirmDialog.Callback callback;
    public final PrivacyAgreementInfo productData;

    public UserAgreementDialog(Context context, PrivacyAgreementInfo privacyAgreementInfo, ConfirmDialog.Callback callback2, Activity activity2) {
        super(context);
        this.productData = privacyAgreementInfo;
        this.callback = callback2;
        this.activity = activity2;
    }

    @Override // c.g.a.ui.dialog.ConfirmDialog
    public void setupContent(ConfirmDialog confirmDialog) {
        // Both bracketed titles must appear verbatim in firstTips, because applySpan finds them
        // with indexOf.
        SpannableString spannableString = new SpannableString(this.productData.firstTips);
        // Each span opens its page with this dialog's context when its titled text is tapped.
        ConfirmDialog.applySpan(spannableString, "《隐私政策》", new ClickableSpan() {
            @Override // android.text.style.ClickableSpan
            public void onClick(View view) {
                WebActivity.openUrl(UserAgreementDialog.this.getContext(), new StringBuilder().append("http://docs.app-host.example/cleaner").append("/agree/PrivacyPolicy.html").toString());
            }
        });
        ConfirmDialog.applySpan(spannableString, "《用户协议》", new ClickableSpan() {
            @Override // android.text.style.ClickableSpan
            public void onClick(View view) {
                WebActivity.openUrl(UserAgreementDialog.this.getContext(), new StringBuilder().append("http://docs.app-host.example/cleaner").append("/agree/UseAgreement.html").toString());
            }
        });
        confirmDialog.msgView.setText(spannableString);
        // Without LinkMovementMethod the TextView ignores taps on a ClickableSpan, and the links
        // would not respond.
        confirmDialog.msgView.setMovementMethod(LinkMovementMethod.getInstance());
        // A color value of 0 is fully transparent, so any hint text stays invisible.
        confirmDialog.msgView.setHintTextColor(0);
        // The caller's callback receives this dialog and must dismiss it itself.
        this.firstView.setOnClickListener(new DialogCancelClickListener(this, this.callback));
        PrivacyAgreeCallback privacyAgreeCallback = new PrivacyAgreeCallback(this.activity, this.productData, this.callback);
        this.secondText.setText(R.string.not_agree);
        // The caller's callback is passed on, so choosing the first view in the exit dialog still
        // reaches it.
        this.secondText.setOnClickListener(new DialogConfirmClickListener(this, privacyAgreeCallback));
    }
}
