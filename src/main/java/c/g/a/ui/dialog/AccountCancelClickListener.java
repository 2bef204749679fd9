/*
 * Closes an AccountChangeDialog when its close view is tapped, discarding whatever was typed.
 */
package c.g.a.ui.dialog;

import android.view.View;

public final class AccountCancelClickListener implements View.OnClickListener {
    public final AccountChangeDialog dialog;

    public AccountCancelClickListener(AccountChangeDialog accountChangeDialog) {
        this.dialog = accountChangeDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AccountChangeDialog accountChangeDialog = this.dialog;
        accountChangeDialog.dismiss();
    }
}
