/*
 * Runs the privacy-agreement step of the splash screen. showPrivacyDialog builds a
 * PrivacyAgreeListener for the given config, then either shows a UserAgreementDialog wired to it
 * or, when the config turns the dialog off, accepts at once. The holder made in the constructor
 * points back to this presenter, which the listener uses to reach the splash activity.
 */
package app.purchase.privacy;

import android.app.Activity;

import app.core.CoreModule;
import app.core.config.PrivacyAgreementInfo;
import app.lifecycle.AppRuntime;
import c.g.a.ui.dialog.UserAgreementDialog;

import com.pelmezo.cleanmst.ext.SplashActivity;

public class SplashPrivacyPresenter implements CoreModule.Callback, PrivacyCallbackHolder.Callback {

    public PrivacyCallbackHolder holder;
    public SplashActivity splashActivity;

    public SplashPrivacyPresenter(SplashActivity activity) {
        this.splashActivity = activity;
        holder = new PrivacyCallbackHolder(this);
    }

    public void showPrivacyDialog(PrivacyAgreementInfo item) {
        // The dialog is attached to whatever activity is on top, which need not be splashActivity.
        Activity activity = AppRuntime.getTopActivity();
        PrivacyAgreeListener listener = new PrivacyAgreeListener(this, item);
        if (item.showDialog) {
            UserAgreementDialog dialog = new UserAgreementDialog(activity, item, listener, activity);
            dialog.show();
        } else {
            // Passing null tells the listener there is no dialog to dismiss.
            listener.onConfirm(null);
        }
    }
}
