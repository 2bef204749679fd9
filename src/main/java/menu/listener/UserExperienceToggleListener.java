/*
 * Menu action that flips the user-experience-plan setting, writes the new value to the config map
 * and to storage, logs a setting event, and then syncs userItem's switch with the stored value.
 */
package menu.listener;

import app.analytics2.AppPrefs;
import app.startup.util.AutoStartUtil;
import app.stats.Analytics;

import com.pelmezo.cleanmst.functions.menu.activity.SettingActivity;
import com.pelmezo.cleanmst.functions.menu.view.MenuModuleItemView;

public class UserExperienceToggleListener implements MenuModuleItemView.ActionListener {
    public final SettingActivity activity;

    @Override
    public void onAction() {
        AppPrefs settings = this.activity.settings;
        boolean z = !settings.isJoinUserExperiencePlan();
        // The change test reads the raw config entry; Boolean.valueOf gives false for a missing or
        // null entry, so an absent key counts as off.
        if (Boolean.valueOf(settings.config.settings.get("key_join_user_experience_plan")).booleanValue() != z) {
            settings.config.settings.put("key_join_user_experience_plan", String.valueOf(z));
            settings.storage.saveSetting("key_join_user_experience_plan", String.valueOf(z));
            // The logged value comes from AutoStartUtil.isPowerSaveEnabled, 1 when it returns true
            // and 2 otherwise, not from the new plan state.
            Analytics.trackSetting("start_set_user", AutoStartUtil.isPowerSaveEnabled() ? "1" : "2");
        }
        this.activity.userItem.setSwitch(this.activity.settings.isJoinUserExperiencePlan());
    }

    public UserExperienceToggleListener(SettingActivity activity) {
        this.activity = activity;
    }
}
