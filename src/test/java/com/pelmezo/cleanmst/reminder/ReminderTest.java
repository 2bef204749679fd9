package com.pelmezo.cleanmst.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import com.pelmezo.cleanmst.PhoneHost;
import com.pelmezo.cleanmst.functions.boost.activity.BoostMainActivity;
import com.pelmezo.cleanmst.main.notification.Started;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /** The RAM alarm's reminder waits for the home screen, shows there, and its tap opens the boost screen. */
    @Test
    public void ramAlarmRemindsOnTheHomeScreenAndItsTapOpensBoost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager.setAutoSchedule(true);
        Started.app();
        Started.idle(2);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1 << 20;
        memory.totalMem = 4L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);

        app.sendBroadcast(new Intent("com.pelmezo.cleanmst.alarm.RAM"));
        Started.idle(6);
        assertNull("not over another app", shadowOf(notifications).getNotification(11));

        PhoneHost.showHome(app);
        Started.idle(6);
        Notification reminder = shadowOf(notifications).getNotification(11);
        assertNotNull(reminder);

        reminder.contentIntent.send();
        Started.idle(1);
        assertEquals(BoostMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
