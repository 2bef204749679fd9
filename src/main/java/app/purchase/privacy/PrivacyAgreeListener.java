/*
 * Handles acceptance of the privacy agreement, either from the dialog's confirm button or called
 * directly with a null dialog when no dialog is shown. It stores the agreement flag and posts a
 * ProfileStub event on the application bus. Then it either asks the splash activity for the
 * phone-state and storage permissions still missing, or starts loading straight away when none are
 * missing or the config does not ask for ads permissions.
 */
package app.purchase.privacy;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import app.cache.PrefsHelper;
import app.core.config.PrivacyAgreementInfo;
import app.lifecycle.AppRuntime;
import app.ads.events.load.ProfileStub;
import c.g.a.ui.dialog.ConfirmDialog;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class PrivacyAgreeListener implements ConfirmDialog.Callback {

    public final SplashPrivacyPresenter presenter;
    public final PrivacyAgreementInfo splashInfo;

    public PrivacyAgreeListener(SplashPrivacyPresenter presenter, PrivacyAgreementInfo splashInfo) {
        this.presenter = presenter;
        this.splashInfo = splashInfo;
    }

    @Override
    public final void onConfirm(ConfirmDialog dialog) {
        SplashPrivacyPresenter p = this.presenter;
        PrivacyAgreementInfo item = this.splashInfo;
        // The dialog is null when SplashPrivacyPresenter skips the dialog and accepts directly.
        if (dialog != null) {
            dialog.dismiss();
        }

        // The flag is written before any permission request, so agreement is recorded whatever the
        // user then answers.
        PrefsHelper.getDefault().commitValue("key_agree_privacy", true);
        CleanApplication.eventBus.post(new ProfileStub());

        if (item.showAdsPermission) {
            PrivacyCallbackHolder holder = p.holder;
            Activity activity = p.splashActivity;
            // Throws NullPointerException if the presenter has no holder.
            Objects.requireNonNull(holder);
            List<String> requiredPermissions = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(AppRuntime.context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                requiredPermissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ContextCompat.checkSelfPermission(AppRuntime.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requiredPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // Only the permissions not yet granted are requested, under request code 100 for the
            // activity's result callback. When all are granted, loading starts through
            // holder.callback, which the presenter's constructor sets to itself, so it reaches the
            // same splash activity as the else branch.
            if (!requiredPermissions.isEmpty()) {
                String[] permissions = new String[requiredPermissions.size()];
                requiredPermissions.toArray(permissions);
                activity.requestPermissions(permissions, 100);
            } else {
                ((SplashPrivacyPresenter) holder.callback).splashActivity.startLoading();
            }
        } else {
            p.splashActivity.startLoading();
        }
    }
}
