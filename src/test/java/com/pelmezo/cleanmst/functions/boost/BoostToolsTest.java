package com.pelmezo.cleanmst.functions.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import app.analytics2.BaseCache;
import app.analytics2.ProcessCleaner;
import app.boost.bootup.BootPopUpPresenter;
import app.boost.ui.AutostartFragment;
import app.analytics2.ProcessWhitelist;
import app.analytics2.RootConfig;
import app.cache.PrefsHelper;
import app.cache.scan.AppCacheManager;
import app.config.AppConfig;
import app.util.AppUtils;
import com.pelmezo.cleanmst.PhoneHost;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.boost.activity.AutostartSystemListActivity;
import com.pelmezo.cleanmst.functions.boost.activity.BoostMainActivity;
import com.pelmezo.cleanmst.functions.boost.activity.IgnoreListActivity;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BoostToolsTest {

    /** A phone without su: each root request is recorded and refused. */
    static class NoSu extends RootConfig {
        int requests;

        NoSu(Context context) {
            super(context);
        }

        @Override
        public void requestRoot(boolean listen, Callback callback) {
            requests++;
            callback.onResult(false);
        }
    }

    Application app;

    /** Installs an app whose receiver handles BOOT_COMPLETED. */
    void installBootApp(String pkg, String label, boolean system) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        pi.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        ActivityInfo receiver = new ActivityInfo();
        receiver.packageName = pkg;
        receiver.name = pkg + ".BootReceiver";
        receiver.applicationInfo = pi.applicationInfo;
        shadowOf(app.getPackageManager()).installPackage(pi);
        shadowOf(app.getPackageManager()).addOrUpdateReceiver(receiver);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(new ComponentName(pkg, receiver.name),
                new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
    }

    @Before
    public void setUp() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        app = RuntimeEnvironment.getApplication();
        PhoneHost.setUp(app);
        installBootApp("com.example.alarm", "Alarm", false);
        installBootApp("com.example.chat", "Chat", false);
        installBootApp("com.android.phone.sys", "Phone Service", true);
        AppUtils.appInitialized = false;
        BaseCache.caches.clear();
        BootPopUpPresenter.instance = null;
        ProcessCleaner.instance = null;
        ProcessWhitelist.entries.clear();
        PrefsHelper.getDefault().commitValue("key_agree_privacy", true);
        AppUtils.initApplication(app);
        PhoneHost.until(() -> !AppConfig.instance.worker.isAlive() && AppCacheManager.instance.ready);
        shadowOf(app).clearNextStartedActivities();
    }

    List<String> shown(ActivityController<?> c) {
        return BoostTest.texts(c.get().getWindow().getDecorView(), new ArrayList<>());
    }

    /** The autostart tab puts new boot apps up for blocking; blocking needs root, and a phone without su refuses it. */
    @Test
    public void autostartOffersBootAppsAndNeedsRootToBlockThem() throws Exception {
        NoSu noSu = noSu();
        // the boost page's pager serves only the running tab (getCount is 1, the tab strip stays hidden), so the
        // autostart page is placed the way its getItem(1) builds it
        ActivityController<BoostMainActivity> main = Robolectric.buildActivity(BoostMainActivity.class,
                BoostMainActivity.createIntent(app, 1)).setup();
        main.get().getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new AutostartFragment(main.get().controller)).commitNow();
        BoostTest.idle(500);
        List<String> texts = shown(main);
        assertTrue(texts.toString(), texts.contains("Alarm") && texts.contains("Chat") && !texts.contains("Phone Service"));
        View boost = main.get().findViewById(R.id.fragment_boost_autostart_app_boost_button_layout);
        assertEquals(View.VISIBLE, boost.getVisibility());
        boost.performClick();
        BoostTest.idle(1000);
        assertEquals(1, noSu.requests);
        assertEquals(2, RootConfig.rootMode);
        assertEquals("Operation failed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, boost.getVisibility());
        main.pause().resume();
        String saved = app.getSharedPreferences("default_cfg", 0).getString("enable_list", null);
        assertTrue(String.valueOf(saved), saved == null || saved.isEmpty());
    }

    /** The system list shows only preinstalled boot apps; its switch asks for root, which a phone without su refuses. */
    @Test
    public void autostartSystemListShowsPreinstalledBootAppsAndNeedsRoot() throws Exception {
        NoSu noSu = noSu();
        ActivityController<AutostartSystemListActivity> list = Robolectric.buildActivity(AutostartSystemListActivity.class).setup();
        BoostTest.idle(500);
        List<String> texts = shown(list);
        assertTrue(texts.toString(), texts.contains("Phone Service") && !texts.contains("Alarm"));
        list.get().findViewById(R.id.checkbox_optimzition).performClick();
        BoostTest.idle(300);
        assertEquals(1, noSu.requests);
        assertEquals("Operation failed", ShadowToast.getTextOfLatestToast());
    }

    /** With no preinstalled boot app the system list opens, empty. */
    @Test
    public void autostartSystemListOpensWithNoPreinstalledBootApp() throws Exception {
        installBootApp("com.android.phone.sys", "Phone Service", false);
        ActivityController<AutostartSystemListActivity> list = Robolectric.buildActivity(AutostartSystemListActivity.class).setup();
        BoostTest.idle(500);
        assertFalse(shown(list).contains("Phone Service"));
    }

    NoSu noSu() throws Exception {
        NoSu noSu = new NoSu(app);
        Field f = AppConfig.class.getField("rootConfig");
        f.setAccessible(true);
        f.set(AppConfig.instance, noSu);
        return noSu;
    }

    /** The ignore list shows the ignored apps and its row button takes one off the list. */
    @Test
    public void ignoreListShowsIgnoredAppsAndRemovesOne() throws Exception {
        AppConfig.instance.ignoreListManager.addPackage("com.example.alarm");
        AppConfig.instance.ignoreListManager.addPackage("com.example.chat");
        ActivityController<IgnoreListActivity> list = Robolectric.buildActivity(IgnoreListActivity.class).setup();
        BoostTest.idle(500);
        View root = list.get().getWindow().getDecorView();
        ArrayList<View> rows = new ArrayList<>();
        root.findViewsWithText(rows, "Chat", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(shown(list).toString(), 1, rows.size());
        assertTrue(shown(list).contains("Alarm"));
        ((View) rows.get(0).getParent().getParent()).findViewById(R.id.app_action_button).performClick();
        BoostTest.idle(300);
        assertFalse(shown(list).contains("Chat"));
        assertFalse(AppConfig.instance.ignoreListManager.isIgnored("com.example.chat"));
        assertTrue(AppConfig.instance.ignoreListManager.isIgnored("com.example.alarm"));
    }

    /** After boot a rooted phone with unblocked boot apps gets the boot-time notice; without root none is posted. */
    @Test
    public void bootCompletedPostsBootNoticeOnRootedPhone() throws Exception {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        BoostTest.idle(500);
        assertNull(shadowOf(nm).getNotification(22));
        // the scan of boot apps runs on its own thread while the other apps' boot receivers run
        for (int i = 0; i < 500 && BootPopUpPresenter.instance.dismissCount == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, BootPopUpPresenter.instance.dismissCount, 0);
        // the process has been granted root (rooted is only set by a root request in this process)
        AppConfig.instance.rootConfig.rooted = true;
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        BoostTest.idle(500);
        Notification n = shadowOf(nm).getNotification(22);
        assertEquals(app.getString(R.string.boot_up_notify_msg), n.tickerText);
        app.sendBroadcast(new Intent("com.pelmezo.cleanmst.notification.BOOT_UP_AUTO_DISMISS"));
        BoostTest.idle(200);
        assertNull(shadowOf(nm).getNotification(22));
    }
}
