package com.pelmezo.cleanmst.main.notification;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import com.pelmezo.cleanmst.main.notification.notificationbox.NotificationBoxService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    @Test
    public void explore() throws Exception {
        android.content.pm.PackageInfo pi = new android.content.pm.PackageInfo();
        pi.packageName = "com.other.app";
        pi.applicationInfo = new android.content.pm.ApplicationInfo();
        pi.applicationInfo.packageName = "com.other.app";
        pi.applicationInfo.enabled = true;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        Application app = Started.app();
        Started.idle(3);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        System.out.println("EXPLORE notifications after start: " + shadowOf(nm).getAllNotifications().size());
        for (Notification n : shadowOf(nm).getAllNotifications()) System.out.println("EXPLORE n " + n);
        ServiceController<NotificationBoxService> sc = Robolectric.buildService(NotificationBoxService.class).create().bind();
        NotificationBoxService s = sc.get();
        s.onListenerConnected();
        Notification n = new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("Hello").setContentText("World").build();
        StatusBarNotification sbn = new StatusBarNotification("com.other.app", "com.other.app", 5, "tag", Process.myUid(), 0, 0, n,
                Process.myUserHandle(), System.currentTimeMillis());
        s.onNotificationPosted(sbn);
        Started.idle(1);
        System.out.println("EXPLORE box: " + s.dataStore.getNotifications(1));
        System.out.println("EXPLORE notifications: " + shadowOf(nm).getAllNotifications().size());
        for (Notification x : shadowOf(nm).getAllNotifications()) System.out.println("EXPLORE n " + x);
        org.robolectric.android.controller.ActivityController<?> a = Robolectric.buildActivity(com.pelmezo.cleanmst.main.notification.notificationbox.activity.NotificationBoxActivity.class).setup();
        Started.idle(1);
        java.util.List<String> texts = new java.util.ArrayList<>();
        dump(a.get().getWindow().getDecorView(), "");
    }
    static void dump(android.view.View v, String ind) {
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) {}
        System.out.println("EXPLORE " + ind + v.getClass().getSimpleName() + " " + id + t + (v.isShown() ? "" : " (hidden)"));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
