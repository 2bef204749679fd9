/*
 * Menu action that opens ShortcutSettingActivity from the settings screen's context and then sends
 * the key_sho_enter event, in the same way AboutOpener opens its screen.
 */
package menu.listener;

import android.content.Intent;

import app.stats.Analytics;

import com.pelmezo.cleanmst.functions.menu.activity.SettingActivity;
import com.pelmezo.cleanmst.functions.menu.view.MenuModuleItemView;
import com.pelmezo.cleanmst.ui.shortcut.ShortcutSettingActivity;

public class ShortcutSettingOpener implements MenuModuleItemView.ActionListener {
    /**
     * Read on each tap for the context that builds and starts the Intent.
     */
    public final SettingActivity activity;

    @Override
    public void onAction() {
        Intent intent = new Intent(this.activity.context, ShortcutSettingActivity.class);
        // The context need not be an Activity; the tap is logged after launch.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.activity.context.startActivity(intent);
        Analytics.trackEvent("key_sho_enter");
    }

    public ShortcutSettingOpener(SettingActivity activity) {
        this.activity = activity;
    }
}
