/*
 * Menu action that flips the memory-junk-scan setting, saves the new value under scan_memory_junk,
 * logs it, and then syncs the boostCleanItem switch with what AppPrefs reports.
 */
package menu.listener;

import app.analytics2.AppPrefs;
import app.stats.Analytics;

import com.pelmezo.cleanmst.functions.menu.activity.SettingActivity;
import com.pelmezo.cleanmst.functions.menu.view.MenuModuleItemView;

public class MemoryJunkScanToggleListener implements MenuModuleItemView.ActionListener {
    public final SettingActivity activity;

    @Override
    public void onAction() {
        AppPrefs settings = this.activity.settings;
        boolean enabled = settings.isMemoryJunkScanEnabled();
        int i = 1;
        boolean status = !enabled;
        // The save and the log happen only when the new value differs from the one read back from
        // the settings.
        if (status != settings.isMemoryJunkScanEnabled()) {
            settings.storage.saveSetting("scan_memory_junk", String.valueOf(status));
            // The logged state is 1 when scanning is turned on and 2 when it is turned off.
            Analytics.trackState("junk_scan_mem", !status ? 2 : i);
        }
        // The switch is set from a fresh read rather than from status, so it shows whatever the
        // preferences hold after the save.
        this.activity.boostCleanItem.setSwitch(this.activity.settings.isMemoryJunkScanEnabled());
    }

    public MemoryJunkScanToggleListener(SettingActivity activity) {
        this.activity = activity;
    }
}
