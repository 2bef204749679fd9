package com.pelmezo.cleanmst.functions.cpu;

import static com.pelmezo.cleanmst.PhoneHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.cache.scan.AppCacheManager;
import app.config.AppConfig;
import app.cpu.monitor.CpuMonitor;
import app.cpu.monitor.CpuStateManager;
import app.monitor.model.ProcessInfo;
import app.notify.reminder.CpuNotification;
import app.notify.reminder.ReminderNotification;
import clean.notify.NotificationCenter;
import app.billing.BillingManager;
import billing.model.SubscriptionStatus;
import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.PhoneHost;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.activity.RealMainActivity;
import com.pelmezo.cleanmst.ext.PurchaseActivity;
import com.pelmezo.cleanmst.ext.SplashActivity;
import com.pelmezo.cleanmst.functions.cpu.activity.CpuActivity;
import com.pelmezo.cleanmst.functions.cpu.anim.CpuCleanAnimActivity;
import com.pelmezo.cleanmst.functions.cpu.anim.CpuScanAnimActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CpuCoolerTest {

    private Application app;

    /** A phone at 47 °C (thermal zone in millidegrees) with five apps running, then the app started and agreed. */
    @Before
    public void phone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a real date: Robolectric's wall clock starts near 0, which reads as "cooled a moment ago"
        SystemClock.setCurrentTimeMillis(1_700_000_000_000L);
        // frames come with the clock, as on a phone, instead of running animations to their end at once
        ShadowChoreographer.setPaused(true);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example.app" + i;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = "App " + i;
            shadowOf(app.getPackageManager()).installPackage(info);
            PhoneHost.ActivityManagerShadow.PSS.put(1000 + i, 50_000 * i);
            processes.add(new ActivityManager.RunningAppProcessInfo(info.packageName, 1000 + i, new String[] {info.packageName}));
        }
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(processes);
        PhoneHost.ActivityManagerShadow.KILLED.clear();
        PhoneHost.setUp(app);
        PhoneHost.writeSys("class/thermal/thermal_zone0/temp", "47000\n");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // the privacy dialog comes once the config read has failed on the app's threads
        until(() -> ShadowDialog.getLatestDialog() != null);
        List<View> agree = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText((ArrayList<View>) agree, "Continue",
                View.FIND_VIEWS_WITH_TEXT);
        agree.get(0).performClick();
        idle();
        until(() -> !AppConfig.instance.worker.isAlive() && AppCacheManager.instance.ready);
    }

    /** A second of the app's clock, with its worker threads given real time. */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The system's frames: the window laid out and drawn every 33 ms of the app's clock. */
    private static void frames(Activity activity, long ms) {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = null;
        for (long t = 0; t < ms; t += 33) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
            if (canvas == null) {
                canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
            }
            root.draw(canvas);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The started activity of that class, which the app may start from its worker threads: shown's frames go on meanwhile. */
    private Intent nextStarted(Activity shown, Class<?> cls) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                    return next;
                }
            }
            Thread.sleep(50);
            frames(shown, 100);
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    @Test
    public void coolerReadsTheThermalFileListsAppsStopsThemAndShowsTheDropInTheChosenUnit() throws Exception {
        // the home's temperature tile starts the scan
        Activity home = Robolectric.buildActivity(RealMainActivity.class, RealMainActivity.createIntent(app)).setup().get();
        frames(home, 300);
        home.findViewById(R.id.home_temperature_layout).performClick();
        frames(home, 500);
        ActivityController<CpuScanAnimActivity> scan =
                Robolectric.buildActivity(CpuScanAnimActivity.class, nextStarted(home, CpuScanAnimActivity.class)).setup();
        frames(scan.get(), 6000);
        // the scan ends; unpaid, the result is offered through the purchase screen
        nextStarted(scan.get(), PurchaseActivity.class);
        // the test's own call records a subscription, as the order server's answer would; back from the offer, the
        // scan opens the result
        BillingManager.instance.store.saveStatus(SubscriptionStatus.Subscribed, null);
        scan.pause().stop().restart().resume();
        Activity cpu = Robolectric.buildActivity(CpuActivity.class, nextStarted(scan.get(), CpuActivity.class)).setup().get();
        frames(cpu, 100);
        assertEquals("47", text(cpu, R.id.clean_main_top_number));
        assertEquals("°C", text(cpu, R.id.clean_main_unit));
        List<String> shown = new ArrayList<>();
        texts(cpu.getWindow().getDecorView(), shown);
        for (int i = 1; i <= 5; i++) {
            assertTrue(shown.toString(), shown.contains("App " + i));
        }

        cpu.findViewById(R.id.clean_main_top_number).performClick();
        assertEquals("116", text(cpu, R.id.clean_main_top_number));
        assertEquals("°F", text(cpu, R.id.clean_main_unit));
        assertEquals(2, AppConfig.instance.prefs.getTemperatureUnit());

        // the button presses itself after a second
        frames(cpu, 1400);
        Collections.sort(PhoneHost.ActivityManagerShadow.KILLED);
        assertEquals("[com.example.app1, com.example.app2, com.example.app3, com.example.app4, com.example.app5]",
                PhoneHost.ActivityManagerShadow.KILLED.toString());
        Intent cooled = nextStarted(cpu, CpuCleanAnimActivity.class);
        assertEquals(116, cooled.getIntExtra("intent_extra_start_temp", 0));
        assertEquals(113, cooled.getIntExtra("intent_extra_end_temp", 0));
        ActivityController<CpuCleanAnimActivity> clean = Robolectric.buildActivity(CpuCleanAnimActivity.class, cooled).setup();
        frames(clean.get(), 4000);
        assertTrue("the list closes behind the cool-down", cpu.isFinishing());
        assertEquals("3°F", text(clean.get(), R.id.common_size_text));
        assertEquals(app.getString(R.string.cpu_anim_cooldown_done_dropped), text(clean.get(), R.id.common_tips_text));
        assertTrue(CpuStateManager.instance.isCooling());
        assertEquals(45, AppConfig.instance.preferenceCache.getInt("key_cpu_temp_after_cooling", -1));

        // a cool-down left before its end lets go of the animation that waits on the bus
        ActivityController<CpuCleanAnimActivity> left = Robolectric.buildActivity(CpuCleanAnimActivity.class, cooled).setup();
        frames(left.get(), 100);
        Object waiting = left.get().binding.animScene.layer;
        assertTrue(CleanApplication.eventBus.isRegistered(waiting));
        left.pause().stop().destroy();
        frames(clean.get(), 500);
        assertFalse(CleanApplication.eventBus.isRegistered(waiting));
    }

    @Test
    public void screenOffMonitorRecordsABusyAppAndTheHotCpuNotificationIsReadyWhenTheScreenComesOn() throws Exception {
        NotificationCenter center = NotificationCenter.instance;
        assertTrue(CpuNotification.shouldNotify2());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // one sample of the monitor, as its tick hands on what /proc showed: one app at 40 %, one under the limit
        ProcessInfo busy = new ProcessInfo();
        busy.packageName = "com.example.app2";
        busy.cpuPercent = 40;
        ProcessInfo quiet = new ProcessInfo();
        quiet.packageName = "com.example.app3";
        quiet.cpuPercent = 15;
        for (CpuMonitor.CpuMonitorListener listener : new ArrayList<>(CpuMonitor.instance.listeners)) {
            List<ProcessInfo> sample = new ArrayList<>();
            sample.add(busy);
            sample.add(quiet);
            listener.onDataChanged(sample);
        }
        assertTrue(center.notifier.pendingItems.isEmpty());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, center.notifier.pendingItems.size());
        ReminderNotification item = center.notifier.pendingItems.iterator().next();
        assertEquals(center.cpuItem, item);
        assertEquals("busy process", 4, center.cpuItem.cpuResult.unitFlags);
        assertEquals(Collections.singletonList("com.example.app2"), packages(center.cpuItem.cpuResult.items));
        assertEquals(47f, center.cpuItem.cpuResult.temperature.value, 0f);
        assertEquals(Html.fromHtml(app.getString(R.string.notification_cpu_block1_black)).toString(),
                item.buildNotification().tickerText.toString());
        assertFalse("the records are read once", center.cpuItem.shouldNotify());
    }

    private static List<String> packages(List<ProcessInfo> items) {
        List<String> names = new ArrayList<>();
        for (ProcessInfo info : items) {
            names.add(info.packageName);
        }
        return names;
    }
}
