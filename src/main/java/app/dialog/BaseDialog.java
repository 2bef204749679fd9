/*
 * Base for the app's dialogs: each constructor binds the dialog to an Activity, kept in activity
 * for later string and resource lookups by subclasses, applies a theme and sets whether a touch
 * outside cancels it. setWindowSize then resizes the dialog window, usually just before it is
 * shown.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.pelmezo.cleanmst.R;

public abstract class BaseDialog extends Dialog {

    public Activity activity;

    public BaseDialog(Activity ctx) {
        super(ctx, R.style.base_dialog_theme);
        this.activity = ctx;
        // The one-argument form uses the shared base theme and never cancels on an outside touch.
        setCanceledOnTouchOutside(false);
    }

    public BaseDialog(Activity ctx, boolean canceledOnTouchOutside) {
        super(ctx, R.style.base_dialog_theme);
        this.activity = ctx;
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public BaseDialog(Activity ctx, int theme, boolean canceledOnTouchOutside) {
        super(ctx, theme);
        this.activity = ctx;
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public void setWindowSize(int width ,int height) {
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(width, height);
    }
}
