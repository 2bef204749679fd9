/*
 * Click handler that inverts the notification-enabled flag in the NotificationSettingActivity's
 * AppPrefs.
 */
package menu.listener;

import android.view.View;

import app.analytics2.AppPrefs;

import com.pelmezo.cleanmst.functions.menu.activity.NotificationSettingActivity;

public class NotificationToggleClickListener implements View.OnClickListener {
    public final NotificationSettingActivity activity;

    @Override
    public void onClick(View view) {
        AppPrefs settings = this.activity.settings;
        // Only the stored flag changes; unlike the enable and disable menu actions, this sends no
        // event and does not call refreshModeSwitches.
        settings.setNotificationEnabled(!settings.isNotificationEnabled());
    }

    public NotificationToggleClickListener(NotificationSettingActivity activity) {
        this.activity = activity;
    }
}
