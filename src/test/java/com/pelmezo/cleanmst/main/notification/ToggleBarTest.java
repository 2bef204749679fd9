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
public class ToggleBarTest {

    /** The toggle settings add the switch bar to the tool bar; a tap on its Wi-Fi switch turns Wi-Fi off. */
    @Test
    public void switchBarWifiTapTurnsWifiOff() throws Exception {
        Application app = Started.app();
        Activity settings = Robolectric.buildActivity(NotificationToggleSettingsActivity.class).setup().get();
        Started.idle(1);
        Started.click(settings.getWindow().getDecorView(), app.getString(R.string.notification_toggle_settings_label_popular));
        Started.idle(1);
        assertTrue(AppConfig.instance.prefs.isPopularEnabled());

        Notification bar = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(35);
        View shown = bar.contentView.apply(app, null);
        WifiManager wifi = app.getSystemService(WifiManager.class);
        assertTrue(wifi.isWifiEnabled());
        shown.findViewById(R.id.notice_toggle_one_layout).performClick();
        Started.idle(1);
        assertFalse(wifi.isWifiEnabled());
    }
}
