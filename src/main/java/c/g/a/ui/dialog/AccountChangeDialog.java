/*
 * Base dialog that asks for an account name and checks it against an expected value. onCreate
 * binds the input field, wires the close view to AccountCancelClickListener and wires the ok view
 * to AccountConfirmClickListener. That listener reads expectedAccount and inputView straight from
 * this dialog.
 */
package c.g.a.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.pelmezo.cleanmst.R;

public abstract class AccountChangeDialog extends Dialog {
    /**
     * Compared with equals against the trimmed input, so it must be non-null when non-empty text
     * is confirmed.
     */
    public String expectedAccount;
    public EditText inputView;

    public AccountChangeDialog(Context context, String str) {
        super(context, R.style.Theme_Clean_NoActionBar_Dialog);
        this.expectedAccount = str;
    }

    @Override // android.app.Dialog
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_settings_use_account_change);
        // inputView stays null until onCreate runs, so the confirm listener depends on the dialog
        // having been created.
        this.inputView = (EditText) findViewById(R.id.input);
        findViewById(R.id.close).setOnClickListener(new AccountCancelClickListener(this));
        findViewById(R.id.ok).setOnClickListener(new AccountConfirmClickListener(this));
    }
}
