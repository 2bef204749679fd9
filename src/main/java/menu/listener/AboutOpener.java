/*
 * Menu action that opens AboutActivity from the settings screen's context and then records an
 * analytics event. It reads the context from the SettingActivity it was built with each time
 * onAction runs.
 */
package menu.listener;

import android.content.Intent;

import app.stats.Analytics;

import com.pelmezo.cleanmst.functions.menu.activity.AboutActivity;
import com.pelmezo.cleanmst.functions.menu.activity.SettingActivity;
import com.pelmezo.cleanmst.functions.menu.view.MenuModuleItemView;

public class AboutOpener implements MenuModuleItemView.ActionListener {
    /**
     * Owner screen whose context is used both to build the Intent and to start it.
     */
    public final SettingActivity activity;

    @Override
    public void onAction() {
        Intent intent = new Intent(this.activity.context, AboutActivity.class);
        // The context need not be an Activity; the entry event is logged after launch.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.activity.context.startActivity(intent);
        Analytics.trackEvent("ab_enter");
    }

    public AboutOpener(SettingActivity activity) {
        this.activity = activity;
    }
}
