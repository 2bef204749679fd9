/*
 * UI-thread task that sends the built-in default privacy dialog settings to the module's callback,
 * which must be a SplashPrivacyPresenter. It then clears the callback, so each callback set
 * receives a dialog at most once.
 */
package app.core;

import app.core.config.PrivacyAgreementInfo;
import app.purchase.privacy.SplashPrivacyPresenter;

public final class DefaultDialogTask implements Runnable {
    public final CoreModule module;
    public DefaultDialogTask(CoreModule module) {
        this.module = module;
    }
    @Override
    public final void run() {
        CoreModule module = this.module;
        CoreModule.Callback callback = module.callback;
        if (callback != null) {
            PrivacyAgreementInfo dialog = new PrivacyAgreementInfo();
            ((SplashPrivacyPresenter) callback).showPrivacyDialog(dialog);
            module.callback = null;
        }
    }
}
