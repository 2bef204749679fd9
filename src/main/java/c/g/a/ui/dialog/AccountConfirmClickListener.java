/*
 * Checks the typed account of an AccountChangeDialog. On an exact match it turns on
 * BillingManager's forced subscription, shows the success toast and displays the account. It then
 * stores the account under test_use_account and closes the dialog.
 */
package c.g.a.ui.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.billing.BillingManager;
import app.cache.PrefsHelper;
import app.home.fragment.AccountDialogView;

import com.pelmezo.cleanmst.R;

public final class AccountConfirmClickListener implements View.OnClickListener {
    public final AccountChangeDialog dialog;

    public AccountConfirmClickListener(AccountChangeDialog accountChangeDialog) {
        this.dialog = accountChangeDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AccountChangeDialog accountChangeDialog = this.dialog;
        String trim = accountChangeDialog.inputView.getText().toString().trim();
        // Blank or whitespace-only input does nothing: no toast, and the dialog stays open.
        if (!TextUtils.isEmpty(trim)) {
            // Input is trimmed before comparing, so " abc " matches an expected "abc". The cast
            // that follows requires the dialog to be an AccountDialogView, whose info panel shows
            // the accepted account.
            if (accountChangeDialog.expectedAccount.equals(trim)) {
                BillingManager.instance.forceSubscribed = true;
                Toast.makeText(accountChangeDialog.getContext(), R.string.sub_success, 0).show();
                ((AccountDialogView) accountChangeDialog).infoPanel.accountText.setText(trim);
                // Saves the accepted account under test_use_account before the dialog closes.
                PrefsHelper.getDefault().commitValue("test_use_account", trim);
                accountChangeDialog.dismiss();
                return;
            }
            // A mismatch shows an error toast and leaves the dialog open for another try.
            Toast.makeText(accountChangeDialog.getContext(), "账号错误，请重新测试", 0).show();
        }
    }
}
