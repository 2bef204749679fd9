/*
 * Plain dialog showing dialog_loading in the no-action-bar theme. Unlike ConfirmDialog, it keeps
 * the default cancelable setting.
 */
package c.g.a.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.pelmezo.cleanmst.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context, R.style.Theme_Clean_NoActionBar_Dialog);
    }

    @Override // android.app.Dialog
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_loading);
    }
}
