/*
 * Menu action that flips the shortcut-notice toggle in AppPrefs, logging the new state through two
 * separate events before saving it.
 */
package menu.listener;

import app.analytics2.AppPrefs;
import app.stats.Analytics;
import app.stats.event.TimeInfo;

import com.pelmezo.cleanmst.functions.menu.activity.SettingActivity;
import com.pelmezo.cleanmst.functions.menu.view.MenuModuleItemView;

public class ShortcutNoticeToggleListener implements MenuModuleItemView.ActionListener {
    public final SettingActivity activity;

    @Override
    public void onAction() {
        // status is the value after the tap; both events describe it, and they are sent before
        // setToggleEnabled stores it.
        boolean status = !this.activity.settings.isToggleEnabled();
        String eventId = status ? "notice_sht_open" : "notice_sht_clo";
        Analytics.trackSwitch(eventId);
        TimeInfo timeInfo = new TimeInfo();
        timeInfo.hour = "c000_kjtzkg_cli";
        // hour carries an event code and minute a value: 1 for on, 2 for off.
        timeInfo.minute = status ? "1" : "2";
        Analytics.track(timeInfo);
        AppPrefs settings = this.activity.settings;
        settings.setToggleEnabled(status);
    }

    public ShortcutNoticeToggleListener(SettingActivity activity) {
        this.activity = activity;
    }
}
