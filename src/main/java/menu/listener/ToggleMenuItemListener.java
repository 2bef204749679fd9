/*
 * Menu action that inverts the toggle flag in the SettingActivity's AppPrefs.
 */
package menu.listener;

import app.analytics2.AppPrefs;

import com.pelmezo.cleanmst.functions.menu.activity.SettingActivity;
import com.pelmezo.cleanmst.functions.menu.view.MenuModuleItemView;

public class ToggleMenuItemListener implements MenuModuleItemView.ActionListener {
    public final SettingActivity activity;

    @Override
    public void onAction() {
        AppPrefs settings = this.activity.settings;
        // This changes the same flag as ShortcutNoticeToggleListener but sends no analytics events
        // and updates no switch view.
        settings.setToggleEnabled(!settings.isToggleEnabled());
    }

    public ToggleMenuItemListener(SettingActivity activity) {
        this.activity = activity;
    }
}
