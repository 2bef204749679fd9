/*
 * Handles a click on the settings switch. Without notification listener access, it asks the page's
 * helper to request access. With access, it flips the enabled flag, redraws the icon, posts the
 * new state on the event bus and reports the click.
 */
package app.notification.box;

import android.view.View;

import clean.events.GuideStateEvent;
import app.stats.Analytics;
import app.storage2.AppUtils;
import app.stats.event.StatEvent;
import com.pelmezo.cleanmst.CleanApplication;

public class SettingsSwitchClickListener implements View.OnClickListener {

    public final NotificationBoxSettingsPage page;

    public SettingsSwitchClickListener(NotificationBoxSettingsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        boolean notificationAccessGranted = AppUtils.isNotificationListenerEnabled();
        if (!notificationAccessGranted) {
            // Enable notification listener
            page.navigator.requestGrant();
        } else {
            // Toggle and report
            page.settings.setEnabled(!page.settings.isEnabled());
            page.refreshSwitchIcon();
            // Reads isEnabled after the toggle, so the event carries the new state.
            CleanApplication.eventBus.post(new GuideStateEvent(page.settings.isEnabled()));
            StatEvent event = new StatEvent();
            event.action = "notify_switch_cli";
            // Reports "1" when the switch is now on and "2" when it is now off.
            event.value = page.settings.isEnabled() ? "1" : "2";
            Analytics.report(event);
        }
    }
}
