package com.pelmezo.cleanmst.main.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.RemoteViews;
import app.config.AppConfig;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.menu.activity.NotificationSettingActivity;
import com.pelmezo.cleanmst.main.notification.notificationbox.NotificationBoxService;
import com.pelmezo.cleanmst.main.notification.toggle.ui.NotificationToggleSettingsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingTest {

    /** The app's notification settings: manual mode saved, and the memory reminder switched off. */
    @Test
    public void notificationSettingsSwitchModeAndReminder() throws Exception {
        Started.app();
        NotificationSettingActivity screen = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        assertTrue(AppConfig.instance.prefs.isMemoryBoostEnabled());
        screen.manualModeItem.switchContainer.performClick();
        Started.idle(1);
        assertFalse(AppConfig.instance.prefs.isNotificationEnabled());
        screen.boostSwitchItem.switchContainer.performClick();
        Started.idle(1);
        assertFalse(AppConfig.instance.prefs.isMemoryBoostEnabled());
    }
}
