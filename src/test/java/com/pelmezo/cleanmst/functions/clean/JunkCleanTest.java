package com.pelmezo.cleanmst.functions.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.ad.page.FullScreenAdPage;
import app.analytics2.BaseCache;
import app.billing.BillingManager;
import app.cache.PrefsHelper;
import app.cache.scan.AppCacheManager;
import app.clean.event.CleanMainPresenter;
import app.clean.list.CleanMainFragment;
import app.clean.scan.CleanManager;
import app.clean.scan.engine.CleanEngine;
import app.config.AppConfig;
import app.residue.sync.ResidueDataProvider;
import app.residue.sync.ResidueManager;
import app.residue.sync.ResidueSyncTask;
import app.storage2.StorageUtil;
import app.util.AppUtils;
import billing.model.SubscriptionStatus;
import cleanup.scan.events.CacheScanStateC;
import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.PhoneHost;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.activity.RealMainActivity;
import com.pelmezo.cleanmst.ext.PurchaseActivity;
import com.pelmezo.cleanmst.functions.clean.activity.CleanAccessibilityRecommendActivity;
import com.pelmezo.cleanmst.functions.clean.activity.CleanDoneActivity;
import com.pelmezo.cleanmst.functions.clean.activity.CleanIgnoreActivity;
import com.pelmezo.cleanmst.functions.clean.activity.CleanMainActivity;
import com.pelmezo.cleanmst.functions.clean.activity.DeepCachePromoteActivity;
import com.pelmezo.cleanmst.functions.clean.activity.UninstallActivity;
import menu.placeholder.PlaceholderMenuView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The junk clean: scan, list, clean, its ignore list, leftovers of an uninstall and its prompts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class JunkCleanTest {

    private Application app;
    private File sd;
    private File gameCache;
    private Activity shown;

    @Before
    public void freshProcessWithAnAppAndJunk() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PhoneHost.setUp(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        sd = Environment.getExternalStorageDirectory();
        // an app with its cache in shared storage
        gameCache = new File(sd, "Android/data/com.example.game/cache");
        write(new File(gameCache, "blob"), 2_000_000);
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.nonLocalizedLabel = "Game";
        shadowOf(app.getPackageManager()).installPackage(game);
        // each test is a new process: the app's singletons start again
        AppUtils.appInitialized = false;
        BaseCache.caches.clear();
        CleanManager.instance = null;
        CleanEngine.instance = null;
        ResidueDataProvider.instance = null;
        PrefsHelper.getDefault().commitValue("key_agree_privacy", true);
        AppUtils.initApplication(app);
        // the apps and their caches are read on the app's threads
        until(() -> !AppConfig.instance.worker.isAlive() && AppCacheManager.instance.scanned);
    }

    @Test
    public void scanListsTheJunkAndTheCleanDeletesIt() throws Exception {
        File apk = write(new File(sd, "Download/old.apk"), 30_000);
        File log = write(new File(sd, "logs/app.log"), 20_000);
        File tmp = write(new File(sd, "tmp/x.tmp"), 10_000);

        // the first open, from the home's clean entry, lists the caches, ads and junk files only
        RealMainActivity home = Robolectric.buildActivity(RealMainActivity.class, RealMainActivity.createIntent(app)).setup().get();
        home.findViewById(R.id.zfl_home_action_layout).performClick();
        ActivityController<CleanMainActivity> first = open(shadowOf(app).getNextStartedActivity());
        List<String> texts = texts(first.get());
        assertTrue(texts.toString(), texts.contains("Junk files") && texts.contains("System cache"));
        assertFalse(texts.contains("Obsolete APKs"));
        // the headline suggests what the rows hold (2 MB of cache, 30 KB of temp files), not the APK
        assertEquals(List.of("1.9", "MB", "Suggested"), texts.subList(1, 4));
        first.pause().stop().destroy();
        shadowOf(app).clearNextStartedActivities();

        ActivityController<CleanMainActivity> main = open();
        texts = texts(main.get());
        int junk = texts.indexOf("Junk files");
        assertEquals("logs go with the temp files", "30KB", texts.get(junk + 1));
        assertTrue(texts.toString(), texts.contains("old.apk") && texts.contains("System cache"));

        // an unpaid user is sent to the purchase page and nothing is deleted
        main.get().findViewById(R.id.clean_main_clean_btn).performClick();
        assertEquals(PurchaseActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(apk.exists() && log.exists() && tmp.exists());

        // the test's own call records a subscription, as the order server's answer would; back from the offer, the
        // screen replays the tap
        BillingManager.instance.store.saveStatus(SubscriptionStatus.Subscribed, null);
        main.pause().stop().restart().resume();
        // the files are deleted on the app's threads
        until(() -> !(apk.exists() || log.exists() || tmp.exists() || gameCache.exists())
                && shadowOf(app).peekNextStartedActivity() != null);
        assertFalse(apk.exists() || log.exists() || tmp.exists() || gameCache.exists());
        Intent done = shadowOf(app).getNextStartedActivity();
        assertEquals(CleanDoneActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(2_060_000, CleanManager.getInstance(app).totalSize);

        // the done page plays its animation on its surface, then shows what was freed
        CleanDoneActivity page = Robolectric.buildActivity(CleanDoneActivity.class, done).setup().get();
        shown = page;
        for (int i = 0; i < 400 && page.doneView.sizeText.getText().length() == 0; i++) {
            PhoneHost.showSurfaces(page.getWindow().getDecorView());
            idle(100);
            Thread.sleep(40);
        }
        assertEquals(StorageUtil.formatSizeDecimal(2_060_000).getText(), page.doneView.sizeText.getText().toString());

        // no ad network fills the page's ad place: a placeholder stands there, and the ad page's back leaves the page
        idle(3500);
        FullScreenAdPage ad = page.resultDialog.pageManager;
        assertTrue(ad.adEntrance.adPage instanceof PlaceholderMenuView);
        assertEquals(1, ad.adContentLayout.getChildCount());
        ad.titleBar.backAndTextView.performClick();
        idle(500);
        assertTrue(page.isFinishing());
    }

    @Test
    public void anIgnoredAppIsListedSkippedAndCanBeTakenBack() throws Exception {
        ContentValues row = new ContentValues();
        row.put("type", 1);
        row.put("title", "Game");
        row.put("key_1", "com.example.game");
        AppConfig.instance.database.ignoreQuery.database.insertRow("clean_ignore_table", row);

        open().pause().stop().destroy();
        ActivityController<CleanMainActivity> main = open();
        assertFalse("the only app cache is ignored", texts(main.get()).contains("System cache"));
        main.get().findViewById(R.id.common_title_main_extra_layout).performClick();
        Intent ignore = shadowOf(app).getNextStartedActivity();
        assertEquals(CleanIgnoreActivity.class.getName(), ignore.getComponent().getClassName());

        ActivityController<CleanIgnoreActivity> list = Robolectric.buildActivity(CleanIgnoreActivity.class, ignore).setup();
        shown = list.get();
        // the list is read on the app's threads
        until(() -> texts(list.get()).contains("Game"));
        assertTrue(texts(list.get()).contains("Game"));
        list.get().findViewById(R.id.clean_ignore_list_item_remove).performClick();
        idle(500);
        assertFalse(texts(list.get()).contains("Game"));
        assertTrue(AppConfig.instance.database.ignoreQuery.queryByType(1).isEmpty());
    }

    @Test
    public void theLeftoversOfAnUninstalledAppAreDeleted() throws Exception {
        File left = write(new File(sd, "gamedata/save/slot1"), 5_000);
        // the residue library, as the residue server's answer brings it
        new ResidueSyncTask(ResidueManager.getInstance(app), "{\"code\":\"2\",\"batchs\":[{\"batchId\":1,\"md5\":\"m\","
                + "\"residueData\":[{\"pathId\":\"1\",\"path\":\"/gamedata/\",\"pkgs\":[{\"pkgName\":\"com.example.game\","
                + "\"names\":{\"zz_ZZ\":\"Game\"}}]}]}]}").run();
        idle(500);

        // the system removes the app and says so
        shadowOf(app.getPackageManager()).removePackage("com.example.game");
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", "com.example.game", null));
        app.sendBroadcast(removed);
        idle(500);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(UninstallActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("type", -1));

        ActivityController<UninstallActivity> page = Robolectric.buildActivity(UninstallActivity.class, intent).setup();
        assertTrue(texts(page.get()).toString().contains("Game"));
        int toasts = ShadowToast.shownToastCount();
        page.get().findViewById(R.id.uninstall_dialog_confirm).performClick();
        // the folders are deleted on the app's threads, then the toast tells of it
        until(() -> ShadowToast.shownToastCount() > toasts);
        assertTrue(page.get().isFinishing());
        assertFalse(left.exists() || left.getParentFile().getParentFile().exists());
        assertEquals(StorageUtil.formatSizeDecimal(5_000).getText() + " cleaned", ShadowToast.getTextOfLatestToast());

        // with its folder gone there is nothing left to offer
        app.sendBroadcast(removed);
        idle(500);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A residue answer that brings no batches (the library is up to date) ends the sync. */
    @Test
    public void aResidueAnswerWithNoBatchesEndsTheSync() throws Exception {
        new ResidueSyncTask(ResidueManager.getInstance(app), "{\"code\":\"2\"}").run();
        assertTrue(ResidueManager.getInstance(app).residueSynced);
    }

    @Test
    public void theAccessibilityAndDeepCachePromptsClose() throws Exception {
        ActivityController<CleanAccessibilityRecommendActivity> recommend =
                Robolectric.buildActivity(CleanAccessibilityRecommendActivity.class).setup();
        List<CacheScanStateC> posted = new ArrayList<>();
        Object listener = new Object() {
            public void onEvent(CacheScanStateC event) {
                posted.add(event);
            }
        };
        CleanApplication.eventBus.register(listener);
        recommend.get().checkBox.setChecked(false);
        assertTrue(texts(recommend.get()).contains("Normal clean"));
        recommend.get().confirmButton.performClick();
        CleanApplication.eventBus.unregister(listener);
        assertEquals(1, posted.size());
        assertTrue(recommend.get().isFinishing());

        ActivityController<DeepCachePromoteActivity> promote = Robolectric.buildActivity(DeepCachePromoteActivity.class).setup();
        assertTrue(AppConfig.instance.preferenceCache.getLong("key_deep_cache_last_promote_show_time", 0) > 0);
        promote.get().cancelButton.performClick();
        idle(500);
        assertTrue(promote.get().isFinishing());
    }

    private ActivityController<CleanMainActivity> open() throws Exception {
        return open(CleanMainActivity.buildIntent(app, 1));
    }

    private ActivityController<CleanMainActivity> open(Intent intent) throws Exception {
        ActivityController<CleanMainActivity> main = Robolectric.buildActivity(CleanMainActivity.class, intent).setup();
        shown = main.get();
        // the scan runs on the app's threads; the list then takes its place
        CleanMainPresenter scan = ((CleanMainFragment) main.get().getSupportFragmentManager()
                .findFragmentByTag(CleanMainFragment.class.getName())).presenter;
        until(() -> !scan.scanning && !scan.services.cleanConfig.scanning);
        idle(1000);
        return main;
    }

    /** Runs the app's clock and draws the screen, which turns the list's progress wheels. */
    private void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (shown != null) {
                View root = shown.getWindow().getDecorView();
                root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                        Bitmap.Config.ARGB_8888)));
            }
        }
    }

    /** Runs the app's clock, as idle does, until what the app's threads bring is there: 20 s of it at most. */
    private void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(40);
            idle(100);
        }
    }

    private static File write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void texts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
