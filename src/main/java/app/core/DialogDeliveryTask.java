/*
 * Posted by CoreModule.onData to hand the parsed privacy dialog settings to the waiting callback,
 * cast to SplashPrivacyPresenter, on the UI thread. Clearing module.callback afterwards makes any
 * later task a no-op.
 */
package app.core;

import app.core.config.PrivacyAgreementInfo;
import app.purchase.privacy.SplashPrivacyPresenter;

public final class DialogDeliveryTask implements Runnable {
    public final CoreModule module;
    public final PrivacyAgreementInfo dialog;
    public DialogDeliveryTask(CoreModule module, PrivacyAgreementInfo dialog) {
        this.module = module;
        this.dialog = dialog;
    }
    @Override
    public final void run() {
        CoreModule module = this.module;
        PrivacyAgreementInfo dialog = this.dialog;
        CoreModule.Callback callback = module.callback;
        if (callback != null) {
            ((SplashPrivacyPresenter) callback).showPrivacyDialog(dialog);
            module.callback = null;
        }
    }
}
