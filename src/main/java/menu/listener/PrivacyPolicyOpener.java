/*
 * Menu action that opens the privacy policy page in WebActivity, passing the SettingActivity as
 * the launching context.
 */
package menu.listener;

import com.pelmezo.cleanmst.functions.menu.activity.SettingActivity;
import com.pelmezo.cleanmst.functions.menu.activity.WebActivity;
import com.pelmezo.cleanmst.functions.menu.view.MenuModuleItemView;

public class PrivacyPolicyOpener implements MenuModuleItemView.ActionListener {
    public final SettingActivity activity;

    @Override
    public void onAction() {
        // The address joins a base path with the policy document path; UserAgreementOpener uses
        // the same base.
        WebActivity.openUrl(this.activity, "http://api.vendor.example/cleaner" + "/agree/PrivacyPolicy.html");
    }

    public PrivacyPolicyOpener(SettingActivity activity) {
        this.activity = activity;
    }
}
