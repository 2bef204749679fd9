/*
 * Picks and fronts the toggle notification implementation. While the feature flag is on, the
 * constructor builds a ToggleNotification when the v2 preference is true, which is its default,
 * and a NotificationToggle when it is false. Calls from the service are then forwarded to that
 * delegate.
 */
package app.notification.toggle;

import android.content.Context;
import android.os.Bundle;

import app.config.AppConfig;
import app.notify.toggle.ToggleNotification;
import app.storage2.flags.FeatureFlags;

/**
 * 入口
 */
public class NotificationToggleManager implements ToggleCallback {

    public static NotificationToggleManager instance;
    /**
     * Null when the feature flag was off at construction; handleExtras and release check it, so
     * both then do nothing.
     */
    public ToggleNotificationBase delegate;

    public NotificationToggleManager(Context context) {
        if (FeatureFlags.notificationToggleEnabled) {
            if (AppConfig.AppContextHolder.preferences.getBoolean("key_notification_toggle_enable_v2", true)) {
                delegate = new ToggleNotification(context);
            } else {
                delegate = new NotificationToggle(context);
            }
        }
    }

    public static boolean isActive() {
        return instance != null;
    }

    @Override
    public void handleExtras(Bundle extras) {
        if (this.delegate != null) {
            this.delegate.handleExtras(extras);
        }
    }

    @Override
    public void release() {
        if (delegate != null) {
            this.delegate.release();
        }
    }
}
