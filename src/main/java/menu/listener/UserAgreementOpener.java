/*
 * Click handler that opens the user agreement page in WebActivity, using the SettingActivity as
 * the launching context and the same base path as PrivacyPolicyOpener.
 */
package menu.listener;

import android.view.View;

import com.pelmezo.cleanmst.functions.menu.activity.SettingActivity;
import com.pelmezo.cleanmst.functions.menu.activity.WebActivity;

public class UserAgreementOpener implements View.OnClickListener {
    public final SettingActivity activity;

    @Override
    public void onClick(View v) {
        WebActivity.openUrl(this.activity, "http://api.vendor.example/cleaner" + "/agree/UseAgreement.html");
    }

    public UserAgreementOpener(SettingActivity activity) {
        this.activity = activity;
    }
}
