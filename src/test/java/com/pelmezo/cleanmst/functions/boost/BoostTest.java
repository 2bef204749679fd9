package com.pelmezo.cleanmst.functions.boost;

import static com.pelmezo.cleanmst.PhoneHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;
import app.accessibility.forcestop.ForceStopAccessibilityOperator;
import app.ads.events.load.ItemList;
import app.boost.AccessibilityBoostStrategy;
import memory.boost.accessibility.BoostAccessibilityService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.analytics2.BaseCache;
import app.cache.scan.AppCacheManager;
import app.analytics2.ProcessCleaner;
import app.analytics2.ProcessWhitelist;
import app.cache.PrefsHelper;
import app.config.AppConfig;
import app.util.AppUtils;
import app.billing.BillingManager;
import app.data.DataStore;
import billing.model.SubscriptionStatus;
import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.PhoneHost;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.ext.PurchaseActivity;
import com.pelmezo.cleanmst.functions.boost.activity.AccessibilityBoostAidActivity;
import com.pelmezo.cleanmst.functions.boost.activity.AddToIgnoreListActivity;
import com.pelmezo.cleanmst.functions.boost.activity.BoostMainActivity;
import com.pelmezo.cleanmst.functions.boost.activity.NormalBoostDoneActivity;
import com.pelmezo.cleanmst.functions.menu.activity.SettingActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BoostTest {

    static final String[] APPS = {"com.example.chat", "com.example.game", "com.example.maps", "com.example.news", "com.example.shop"};
    Application app;

    static void idle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Before
    public void setUp() throws Exception {
        PhoneHost.ActivityManagerShadow.PSS.clear();
        PhoneHost.ActivityManagerShadow.KILLED.clear();
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        app = RuntimeEnvironment.getApplication();
        PhoneHost.setUp(app);
        List<ActivityManager.RunningAppProcessInfo> procs = new ArrayList<>();
        for (int i = 0; i < APPS.length; i++) {
            PackageInfo pi = new PackageInfo();
            pi.packageName = APPS[i];
            pi.applicationInfo = new ApplicationInfo();
            pi.applicationInfo.packageName = APPS[i];
            pi.applicationInfo.nonLocalizedLabel = "App " + i;
            pi.applicationInfo.uid = 10100 + i;
            shadowOf(app.getPackageManager()).installPackage(pi);
            procs.add(new ActivityManager.RunningAppProcessInfo(APPS[i], 2000 + i, new String[] {APPS[i]}));
            PhoneHost.ActivityManagerShadow.PSS.put(2000 + i, 10240 * (i + 1));
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(procs);
        // each test is a new process: the app's singletons start again, and the user has agreed to the privacy terms
        AppUtils.appInitialized = false;
        BaseCache.caches.clear();
        ProcessCleaner.instance = null;
        ProcessWhitelist.entries.clear();
        PrefsHelper.getDefault().commitValue("key_agree_privacy", true);
        AppUtils.initApplication(app);
        until(() -> AppConfig.instance.loaded && AppCacheManager.instance.ready);
        shadowOf(app).clearNextStartedActivities();
    }

    static List<String> texts(View v, List<String> out) {
        if (v.isShown() && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v.isShown() && v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The running list shows every app, all selected; the boost is behind the subscription, so an unpaid user is sent to it; once subscribed, the done page says what the boost freed. */
    @Test
    public void boostListsRunningAppsAndAsksAnUnpaidUserToSubscribe() throws Exception {
        ActivityController<BoostMainActivity> main = Robolectric.buildActivity(BoostMainActivity.class,
                BoostMainActivity.createIntent(app, 1)).setup();
        View screen = main.get().getWindow().getDecorView();
        List<String> expected = Arrays.asList("150.0", "5 apps selected", "App 0", "App 2");
        until(() -> texts(screen, new ArrayList<>()).containsAll(expected));
        List<String> shown = texts(screen, new ArrayList<>());
        assertTrue(shown.toString(), shown.containsAll(expected));
        Intent done = until(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(NormalBoostDoneActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(5, ((List<?>) DataStore.get("key_to_boost_running_apps")).size());
        ActivityController<NormalBoostDoneActivity> page = Robolectric.buildActivity(NormalBoostDoneActivity.class, done).setup();
        idle(100);
        PhoneHost.showSurfaces(page.get().getWindow().getDecorView());
        assertEquals(PurchaseActivity.class.getName(), until(() -> shadowOf(app).getNextStartedActivity()).getComponent().getClassName());
        assertTrue(PhoneHost.ActivityManagerShadow.KILLED.isEmpty());

        // the test's own call records a subscription, as the order server's answer would; back from the offer, the
        // page boosts the selected apps through the system
        BillingManager.instance.store.saveStatus(SubscriptionStatus.Subscribed, null);
        page.pause().stop().restart().resume();
        until(() -> PhoneHost.ActivityManagerShadow.KILLED.size() == 5);
        assertEquals(5, PhoneHost.ActivityManagerShadow.KILLED.size());
        // the first boost's done page says what it freed: the stopped apps' memory
        View donePage = page.get().getWindow().getDecorView();
        until(() -> texts(donePage, new ArrayList<>()).contains("150.0MB"));
        assertTrue(texts(donePage, new ArrayList<>()).toString(), texts(donePage, new ArrayList<>()).containsAll(Arrays.asList("150.0MB", "Freed")));
    }

    /** An app put on the ignore list is spared by the smart boost that runs ten minutes after the screen goes off. */
    @Test
    public void smartBoostKillsBackgroundAppsButIgnoredOnes() throws Exception {
        ActivityController<AddToIgnoreListActivity> add = Robolectric.buildActivity(AddToIgnoreListActivity.class).setup();
        View root = add.get().getWindow().getDecorView();
        ArrayList<View> rows = new ArrayList<>();
        until(() -> texts(root, new ArrayList<>()).contains("App 2"));
        root.findViewsWithText(rows, "App 2", View.FIND_VIEWS_WITH_TEXT);
        ((View) rows.get(0).getParent().getParent()).findViewById(R.id.app_action_button).performClick();
        until(() -> !texts(root, new ArrayList<>()).contains("App 2"));
        assertFalse(texts(root, new ArrayList<>()).contains("App 2"));
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        settings.get().findViewById(R.id.close_speed_group_setting_setting_v2).findViewById(R.id.menu_module_item_switch_container).performClick();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(200);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getAction().endsWith("SmartBoostManager.action.alarm")) {
                alarm = a;
            }
        }
        assertNotNull(alarm);
        assertTrue(PhoneHost.ActivityManagerShadow.KILLED.isEmpty());
        shadowOf(alarms).fireAlarm(alarm);
        until(() -> PhoneHost.ActivityManagerShadow.KILLED.size() >= 4);
        idle(300);
        assertEquals(Arrays.asList("com.example.chat", "com.example.game", "com.example.news", "com.example.shop"), PhoneHost.ActivityManagerShadow.KILLED);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle(200);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("\\d+ MB freed while the screen was off"));
    }

    /** The force-stop operator opens the app's settings page and reports a wrong window, a timeout and a stop to the boost page. */
    @Test
    public void forceStopOperatorReportsEachOutcomeToTheBoostPage() throws Exception {
        BoostAccessibilityService service = Robolectric.buildService(BoostAccessibilityService.class).create().get();
        service.onServiceConnected();
        BoostAccessibilityService.setMode(BoostAccessibilityService.MODE_FORCE_STOP);
        ForceStopAccessibilityOperator.resultActivityClass = AccessibilityBoostAidActivity.class;
        Intent boost = new Intent().putExtra("extra_key_command", 1).putExtra("extra_app_package_name", APPS[0]);
        service.onStartCommand(boost, 0, 1);
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals("package:" + APPS[0], details.getDataString());
        AccessibilityEvent launcher = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        launcher.setPackageName("com.android.launcher3");
        launcher.setClassName("com.android.launcher3.Launcher");
        service.onAccessibilityEvent(launcher);
        assertEquals(3, shadowOf(app).getNextStartedActivity().getIntExtra("extra_what", 0));
        service.onStartCommand(boost, 0, 2);
        shadowOf(app).getNextStartedActivity();
        idle(6100);
        assertEquals(3, shadowOf(app).getNextStartedActivity().getIntExtra("extra_what", 0));
        service.onStartCommand(new Intent().putExtra("extra_key_command", 3), 0, 3);
        Intent stopped = shadowOf(app).getNextStartedActivity();
        assertEquals(AccessibilityBoostAidActivity.class.getName(), stopped.getComponent().getClassName());
        assertEquals(4, stopped.getIntExtra("extra_what", 0));
    }

    /** An accessibility boost with no app queued ends at once and tells of the (empty) list it stopped. */
    @Test
    public void anAccessibilityBoostOfNoAppsFinishes() throws Exception {
        List<ItemList> stopped = new ArrayList<>();
        Object listener = new Object() {
            public void onEvent(ItemList event) {
                stopped.add(event);
            }
        };
        CleanApplication.eventBus.register(listener);
        new AccessibilityBoostStrategy(app).boost(new ArrayList<>());
        CleanApplication.eventBus.unregister(listener);
        assertEquals(1, stopped.size());
    }
}
