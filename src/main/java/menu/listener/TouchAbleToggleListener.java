/*
 * Menu action that flips the result-speed setting only while smart boost is on; with smart boost
 * off, a tap does nothing.
 */
package menu.listener;

import app.analytics2.AppPrefs;

import com.pelmezo.cleanmst.functions.menu.activity.SettingActivity;
import com.pelmezo.cleanmst.functions.menu.view.MenuModuleItemView;

public class TouchAbleToggleListener implements MenuModuleItemView.ActionListener {
    public final SettingActivity activity;

    @Override
    public void onAction() {
        if (this.activity.settings.isSmartBoostEnabled()) {
            // The item's touchable state is set from the smart-boost value just checked, before
            // the result-speed value changes.
            activity.resultSpeedItem.setItemTouchAble(activity.settings.isSmartBoostEnabled());
            AppPrefs settings = this.activity.settings;
            settings.setResultSpeedEnabled(!settings.isResultSpeedEnabled());
            // The switch is set from a fresh read after the write, so it matches the stored value.
            this.activity.resultSpeedItem.setSwitch(this.activity.settings.isResultSpeedEnabled());
        }
    }

    public TouchAbleToggleListener(SettingActivity activity) {
        this.activity = activity;
    }
}
