package com.pelmezo.cleanmst.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import com.pelmezo.cleanmst.PhoneHost;
import com.pelmezo.cleanmst.functions.clean.activity.CleanMainActivity;
import com.pelmezo.cleanmst.functions.menu.activity.NotificationSettingActivity;
import com.pelmezo.cleanmst.main.notification.Started;
import java.io.File;
import java.io.RandomAccessFile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** The clean timer's night junk reminder (a class of its own: each test class runs as a fresh process). */
@RunWith(RobolectricTestRunner.class)
public class CleanTimerTest {

    /**
     * Auto mode's night junk check: 10 s after the screen goes off a scan finds over 10 MiB of junk, the reminder shows
     * on the home screen and its tap opens the junk clean; a screen turned on within the 10 s stops the check.
     */
    @Test
    public void cleanTimerRemindsOfJunkTenSecondsAfterScreenOff() throws Exception {
        ShadowAlarmManager.setAutoSchedule(true);
        Application app = Started.app();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Robolectric.buildActivity(NotificationSettingActivity.class).setup().get().autoModeItem.switchContainer.performClick();
        // no other reminder: the memory is free
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = memory.totalMem = 4L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        File junk = new File(Environment.getExternalStorageDirectory(), "tmp/night.tmp");
        junk.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(junk, "rw")) {
            file.setLength(11 << 20);
        }
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        String alarm = "com.pelmezo.cleanmst.function.clean.CLEAN_TIMER_ALARM";

        app.sendBroadcast(new Intent(alarm));
        Started.idle(1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Started.idle(5);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Started.idle(12);
        PhoneHost.showHome(app);
        Started.idle(6);
        assertNull(shadowOf(notifications).getNotification(15));

        app.sendBroadcast(new Intent(alarm));
        Started.idle(1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Started.idle(10);
        // the scan runs on the app's threads
        Started.until(() -> shadowOf(notifications).getNotification(15) != null);
        Notification reminder = shadowOf(notifications).getNotification(15);
        assertEquals("Junk found", reminder.tickerText);

        reminder.contentIntent.send();
        Started.idle(1);
        assertEquals(CleanMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
