/*
 * Handles a click on the notification box enable control. With notification listener access
 * already granted, it turns the box setting on, posts the stored state on the event bus, swaps the
 * guide stub for the guide view and redraws the switch. Without access, it asks the page's
 * GrantAccessHelper to request it.
 */
package app.notification.box;

import android.view.View;

import clean.events.GuideStateEvent;
import app.storage2.AppUtils;
import app.storage2.log.Logger;
import com.pelmezo.cleanmst.CleanApplication;

public class EnableClickListener implements View.OnClickListener {

    public final NotificationBoxSettingsPage page;

    public EnableClickListener(NotificationBoxSettingsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        boolean notificationAccessGranted = AppUtils.isNotificationListenerEnabled();
        if (notificationAccessGranted) {
            page.settings.setEnabled(true);
            // Posts the value read back from settings, not a literal true, so subscribers get
            // whatever the manager actually stored.
            CleanApplication.eventBus.post(new GuideStateEvent(page.settings.isEnabled()));
            page.guideStub.setVisibility(View.GONE);
            page.guideView.setVisibility(View.VISIBLE);
            page.refreshSwitchIcon();
        } else {
            Logger.info("NotificationBox", "goto NOTIFICATION_LISTENER_SETTINGS");
            // Enable notification listener
            page.navigator.requestGrant();
        }
    }
}
