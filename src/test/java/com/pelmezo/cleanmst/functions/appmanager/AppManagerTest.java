package com.pelmezo.cleanmst.functions.appmanager;

import static com.pelmezo.cleanmst.PhoneHost.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import app.boost.disable.model.ModelMarker;
import app.boost.disable.model.NameHolder;
import app.cache.PrefsHelper;
import app.cache.scan.AppCacheManager;
import app.config.AppConfig;
import app.data.DataStore;
import app.manager.preinstall.AppBackupFragment;
import app.manager.preinstall.AppListFragment;
import app.manager.preinstall.AppManagerMainFragment;
import app.manager.preinstall.PreinstallDisableFragment;
import app.manager.preinstall.PreinstallFragment;
import app.manager.preinstall.model.PreinstallApp;
import app.storage.StoragePaths;
import app.util.AppUtils;
import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.PhoneHost;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.activity.RealMainActivity;
import com.pelmezo.cleanmst.functions.appmanager.activity.AppManagerActivity;
import com.pelmezo.cleanmst.functions.boost.accessibility.disable.DisableAccessibilityAidActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app manager as the app opens it: user apps, pre-installed apps, the uninstall wait and the battery ranking. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    private Application app;
    private int uid = 10100;
    private final List<Object> markers = new ArrayList<>();

    private static void idle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** An installed app whose APK is a real file of the given size. */
    private void install(String pkg, String label, boolean system, boolean enabled, int bytes, String sign) throws Exception {
        File apk = new File(app.getFilesDir(), pkg + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[bytes]);
        }
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        pi.applicationInfo.sourceDir = apk.getPath();
        pi.applicationInfo.enabled = enabled;
        pi.applicationInfo.uid = uid++;
        pi.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        pi.signatures = new Signature[] {new Signature(sign)};
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PhoneHost.setUp(app);
        install("android", "Android System", true, true, 10, "0a0b");
        install("com.android.settings", "Settings", true, true, 10, "0a0b");
        install(PhoneHost.HOME.getPackageName(), "Home", true, true, 10, "0a0b");
        install("com.example.big", "Big App", false, true, 300000, "0c0d");
        install("com.example.small", "Small App", false, true, 1000, "0c0d");
        // with 500 bytes of cache in shared storage
        File cache = new File(android.os.Environment.getExternalStorageDirectory(), "Android/data/com.example.small/cache");
        cache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "c"))) {
            out.write(new byte[500]);
        }
        install("com.vendor.music", "Vendor Music", true, true, 5000, "0e0f");
        install("com.vendor.news", "Vendor News", true, false, 4000, "0e0f");
        // the privacy consent the splash stores, then the start it makes
        PrefsHelper.getDefault().commitValue("key_agree_privacy", true);
        AppUtils.initApplication(app);
        // the app list and its sizes are read on the app's threads
        until(() -> !AppConfig.instance.worker.isAlive() && AppCacheManager.instance.scanned);
        CleanApplication.eventBus.register(this);
    }

    public void onEvent(ModelMarker marker) {
        markers.add(marker);
    }

    private AppManagerActivity open(Intent intent) throws Exception {
        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class, intent).setup().get();
        idle(2000);
        return activity;
    }

    private static AppManagerMainFragment main(AppManagerActivity activity) {
        return (AppManagerMainFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AppManagerMainFragment.class.getName());
    }

    @Test
    public void userAppsListedBySizeAndUninstalledThroughSystemScreen() throws Exception {
        // the home opens the app manager on top when asked to
        Intent start = RealMainActivity.createIntent(app).putExtra("goToAppManager", true);
        RealMainActivity home = Robolectric.buildActivity(RealMainActivity.class, start).setup().get();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AppManagerActivity.class.getName(), next.getComponent().getClassName());
        AppManagerActivity activity = open(next);
        AppListFragment list = main(activity).preinstallFragment;
        until(() -> list.loader.rankingDone);
        List<String> shown = new ArrayList<>();
        for (PreinstallApp item : list.loader.preinstallApps) {
            shown.add(item.appItem.label + " " + item.score());
        }
        // user apps only, each with the size of its files (its cache once), ordered by name when no battery share differs
        assertEquals("[Big App 300000, Small App 1500]", shown.toString());

        ListView listView = list.listView;
        listView.getAdapter().getView(1, null, listView).findViewById(R.id.check_tick).performClick();
        assertTrue(list.loader.preinstallApps.get(1).selected);

        listView.performItemClick(null, 1, 1);
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.small", uninstall.getDataString());
    }

    @Test
    public void uninstallWaitClosesOnceOnFinishOrTimeout() throws Exception {
        Intent intent = AppManagerActivity.createStatisticsIntent(app, 1).putExtra("wait_app_uninstall", true);
        AppManagerActivity activity = open(intent);
        assertTrue(activity.getWaitingForUninstall());
        CleanApplication.eventBus.post(new NameHolder("com.example.small"));
        CleanApplication.eventBus.post(new NameHolder("com.example.small"));
        idle(3500);
        assertEquals(0, markers.size());
        idle(1000);
        assertEquals(1, markers.size());
        // the 15 s timeout was cancelled with the first close
        idle(15000);
        assertEquals(1, markers.size());

        // without a finish event the timeout closes the page
        activity.handleIntent(intent);
        idle(15500);
        assertEquals(2, markers.size());
    }

    @Test
    public void preinstalledAppsListedAndChosenOnesHandedToDisable() throws Exception {
        AppManagerActivity activity = open(AppManagerActivity.createStatisticsIntent(app, 1));
        ViewPager pager = activity.findViewById(R.id.fragment_appmanager_main_view_pager);
        pager.setCurrentItem(1);
        idle(2000);
        PreinstallFragment preinstall = null;
        for (Fragment f : main(activity).getChildFragmentManager().getFragments()) {
            if (f instanceof PreinstallFragment) preinstall = (PreinstallFragment) f;
        }
        assertNotNull(preinstall);
        PreinstallFragment checked = preinstall;
        // the platform's signature is compared on a worker thread
        until(() -> checked.mSafePackages != null);
        // platform-signed apps are left out; a disabled app goes to the disabled list
        assertEquals(1, preinstall.mNormalApps.size());
        assertEquals("com.vendor.music", preinstall.mNormalApps.get(0).appItem.packageName);
        assertEquals("com.vendor.news", preinstall.mQuitAddress.get(0).appItem.packageName);

        // one app: its details dialog opens the system settings page where it is disabled
        preinstall.onChildClick(preinstall.mExpandListView, null, 0, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.disable_app_info_dialog_confirm).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.vendor.music", details.getDataString());

        // batch: the chosen apps are handed to the accessibility disable page
        assertFalse(preinstall.mAcceleratedButton.isEnabled());
        preinstall.setAppSelected(preinstall.mNormalApps.get(0), true);
        preinstall.mAcceleratedButton.performClick();
        assertEquals(DisableAccessibilityAidActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        List<?> chosen = (List<?>) DataStore.get("key_accessibility_disable_app");
        assertEquals(1, chosen.size());

        // the disabled list opens from its header and shows the disabled app
        preinstall.mHeader.performClick();
        idle(500);
        PreinstallDisableFragment disabled = (PreinstallDisableFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PreinstallDisableFragment.class.getName());
        assertEquals(1, disabled.listView.getAdapter().getCount());
    }

    @Test
    public void batteryRankingFromRunningProcesses() throws Exception {
        // two running apps on real processes of this machine, so their CPU time is read from /proc
        List<ActivityManager.RunningAppProcessInfo> procs = new ArrayList<>();
        ActivityManager.RunningAppProcessInfo busy = new ActivityManager.RunningAppProcessInfo(
                "com.example.small", (int) ProcessHandle.current().pid(), new String[] {"com.example.small"});
        busy.uid = 10103;
        busy.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        procs.add(busy);
        ActivityManager.RunningAppProcessInfo idle = new ActivityManager.RunningAppProcessInfo(
                "com.example.big", Integer.MAX_VALUE, new String[] {"com.example.big"});
        idle.uid = 10102;
        procs.add(idle);
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(procs);

        AppManagerActivity activity = open(AppManagerActivity.createStatisticsIntent(app, 1));
        AppListFragment list = main(activity).preinstallFragment;
        until(() -> list.loader.rankingDone);
        assertTrue(list.loader.rankingDone);
        List<PreinstallApp> ranked = list.loader.preinstallApps;
        // the app that used CPU comes first, with all of the share
        assertEquals("com.example.small", ranked.get(0).appItem.packageName);
        assertEquals(100.0, ranked.get(0).stats.preciseShare, 0.01);
        assertEquals(0.0, ranked.get(1).stats.preciseShare, 0.001);
    }

    @Test
    public void backupFolderListsApksAndDeletesChosenOnes() throws Exception {
        // a backup made earlier: a real APK (this app's own) beside a file that is none
        File dir = new File(StoragePaths.defaultBackupDirectory);
        dir.mkdirs();
        File apk = new File(dir, "cleanmst.apk");
        Files.copy(new File(app.getPackageCodePath()).toPath(), apk.toPath());
        new FileOutputStream(new File(dir, "notes.txt")).close();
        AppManagerActivity activity = open(AppManagerActivity.createStatisticsIntent(app, 1));
        main(activity).navigator.navigateTo(main(activity), AppBackupFragment.class, null);
        idle(500);
        AppBackupFragment backup = (AppBackupFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AppBackupFragment.class.getName());
        // the folder is read on a worker thread
        for (int i = 0; i < 200 && backup.backupItems.isEmpty(); i++) {
            Thread.sleep(50);
            idle(100);
        }
        assertEquals(1, backup.backupItems.size());
        assertEquals(app.getPackageName(), backup.backupItems.get(0).packageName);

        assertFalse(backup.deleteButton.isEnabled());
        backup.listView.getAdapter().getView(0, null, backup.listView).findViewById(R.id.check_tick).performClick();
        backup.deleteButton.performClick();
        assertFalse(apk.exists());
        assertEquals(0, backup.backupItems.size());
    }
}
