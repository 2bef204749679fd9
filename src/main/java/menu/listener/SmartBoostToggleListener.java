/*
 * Menu action that flips the smart-boost setting, writes it to both the in-memory config map and
 * storage, sets result speed to the same value, and posts a SavedFlag with the new value on the
 * application event bus. It then syncs closeSpeedItem's switch with the stored value.
 */
package menu.listener;

import app.ads.events.load.SavedFlag;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.functions.menu.activity.SettingActivity;
import com.pelmezo.cleanmst.functions.menu.view.MenuModuleItemView;
import app.analytics2.AppPrefs;

public class SmartBoostToggleListener implements MenuModuleItemView.ActionListener {
    public final SettingActivity activity;

    @Override
    public void onAction() {
        AppPrefs settings = this.activity.settings;
        boolean z = !settings.isSmartBoostEnabled();
        if (z != settings.isSmartBoostEnabled()) {
            // Both stores get the same "true" or "false" string, so the config map and saved
            // storage stay in step.
            settings.config.settings.put("key_smart_boost", String.valueOf(z));
            settings.storage.saveSetting("key_smart_boost", String.valueOf(z));
            // Turning smart boost off also turns result speed off, and turning it on turns result
            // speed on.
            settings.setResultSpeedEnabled(z);
            SavedFlag savedFlag = new SavedFlag(z);
            CleanApplication.eventBus.post(savedFlag);
        }
        this.activity.closeSpeedItem.setSwitch(this.activity.settings.isSmartBoostEnabled());
    }

    public SmartBoostToggleListener(SettingActivity activity) {
        this.activity = activity;
    }
}
