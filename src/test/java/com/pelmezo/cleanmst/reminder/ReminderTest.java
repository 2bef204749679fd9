package com.pelmezo.cleanmst.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import com.pelmezo.cleanmst.functions.boost.activity.BoostMainActivity;
import com.pelmezo.cleanmst.main.notification.Started;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /** The RAM alarm's reminder waits for the home screen, shows there, and its tap opens the boost screen. */
    @Test
    public void ramAlarmRemindsOnTheHomeScreenAndItsTapOpensBoost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName home = new ComponentName("com.phone.home", "com.phone.home.Home");
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = home.getPackageName();
        launcher.applicationInfo = new ApplicationInfo();
        launcher.applicationInfo.packageName = home.getPackageName();
        shadowOf(app.getPackageManager()).installPackage(launcher);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);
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

        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage(home.getPackageName()).setClass(home.getClassName())
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).setTimeStamp(ShadowSystem.currentTimeMillis()).build());
        Started.idle(6);
        Notification reminder = shadowOf(notifications).getNotification(11);
        assertNotNull(reminder);

        reminder.contentIntent.send();
        Started.idle(1);
        assertEquals(BoostMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
