/*
 * Menu action that turns notifications on in the NotificationSettingActivity's settings and then
 * asks that screen to redraw its mode switches.
 */
package menu.listener;

import app.stats.Analytics;

import com.pelmezo.cleanmst.functions.menu.activity.NotificationSettingActivity;
import com.pelmezo.cleanmst.functions.menu.view.MenuModuleItemView;

public class EnableNotificationListener implements MenuModuleItemView.ActionListener {
    public final NotificationSettingActivity activity;

    @Override
    public void onAction() {
        // The change is logged with value 1 only when notifications were off, so a tap on an
        // already-enabled option sends no event.
        if (!this.activity.settings.isNotificationEnabled()) {
            Analytics.trackMode("notice_model_cha", "1");
        }
        this.activity.settings.setNotificationEnabled(true);
        // Refresh runs after the write, so the switches read the new state.
        this.activity.refreshModeSwitches();
    }

    public EnableNotificationListener(NotificationSettingActivity activity) {
        this.activity = activity;
    }
}
