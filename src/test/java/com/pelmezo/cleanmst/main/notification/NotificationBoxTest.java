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
public class NotificationBoxTest {

    /** Another app's notification reaches the running listener: boxed, summed up in one notification, listed, cleaned. */
    @Test
    public void notificationOfAnotherAppIsBoxedListedAndCleaned() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.shop";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        Application app = Started.app();
        Started.idle(2);
        NotificationBoxService service = Robolectric.buildService(NotificationBoxService.class).create().bind().get();
        service.onListenerConnected();

        RemoteViews views = new RemoteViews("android", android.R.layout.two_line_list_item);
        views.setTextViewText(android.R.id.text1, "Big sale");
        views.setTextViewText(android.R.id.text2, "Everything half price");
        Notification posted = new Notification();
        posted.contentView = views;
        service.onNotificationPosted(new StatusBarNotification(other.packageName, other.packageName, 5, null,
                Process.myUid(), 0, 0, posted, Process.myUserHandle(), System.currentTimeMillis()));
        Started.idle(1);

        assertEquals("Big sale", service.dataStore.getNotifications(2).get(0).title);
        Notification summary = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(26);
        assertNotNull("the box's own notification", summary);
        Intent open = shadowOf(summary.contentIntent).getSavedIntent();
        Activity box = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
        Started.idle(1);
        View root = box.getWindow().getDecorView();
        assertNotNull(Started.find(root, "Big sale : Everything half price"));

        box.findViewById(R.id.notification_box_main_clean_btn).performClick();
        Started.idle(1);
        assertTrue(box.findViewById(R.id.notification_box_main_empty).isShown());
        assertTrue(service.dataStore.getNotifications(2).isEmpty());
        assertNull("read: the box's notification is gone", shadowOf(app.getSystemService(NotificationManager.class)).getNotification(26));
    }
}
