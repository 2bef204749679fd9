package com.pelmezo.cleanmst.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import app.activity.host.listeners.HomeTabsPresenter;
import app.billing.BillingManager;
import app.cache.PrefsHelper;
import app.home.card.state.CardState;
import app.home.fragment.CleanFragment;
import app.startup.util.AutoStartUtil;
import app.storage2.StorageUtil;
import app.util.AppUtils;
import c.g.a.ui.dialog.ConfirmDialog;
import c.g.a.ui.dialog.ExitConfirmDialog;
import c.g.a.ui.dialog.UserAgreementDialog;
import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.PhoneHost;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.activity.MainActivity;
import com.pelmezo.cleanmst.core.activity.RealMainActivity;
import com.pelmezo.cleanmst.ext.PurchaseActivity;
import com.pelmezo.cleanmst.ext.SplashActivity;
import com.pelmezo.cleanmst.ext.SplashGuideActivity;
import com.pelmezo.cleanmst.main.home.ab.fragment.HomeSpeedFragment;
import java.time.Duration;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start from the launcher (agreement, config read, countdown, offer) and the home screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartHomeTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PhoneHost.setUp(app);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        return next.getComponent().getClassName();
    }

    /** The agreement dialog comes once the config read has failed twice against the unreachable server. */
    private <T extends Dialog> T waitForDialog(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
            Thread.sleep(50);
            idleFor(10);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private SplashActivity launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        launch.setClassName(app, app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    @Test
    public void launcherLeadsAnUnpaidUserThroughTheAgreementAndCountdownToTheOffer() throws Exception {
        SplashActivity splash = launch();
        waitForDialog(UserAgreementDialog.class).firstView.performClick();
        assertTrue(AutoStartUtil.isPrivacyAgreed());

        idleFor(23_000);
        assertFalse(splash.jumpDone);
        idleFor(2_000);
        Intent guideIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        idleFor(300);
        assertTrue(splash.isFinishing());

        SplashGuideActivity guide = Robolectric.buildActivity(SplashGuideActivity.class, guideIntent).setup().get();
        idleFor(6_500);
        assertTrue(guide.isFinishing());
        Intent offerIntent = shadowOf(app).getNextStartedActivity();
        PurchaseActivity offer = Robolectric.buildActivity(PurchaseActivity.class, offerIntent).setup().get();
        assertFalse(BillingManager.instance.isSubscribed());
        assertFalse(offer.isFinishing());
        assertEquals("local_pay", offer.purchaseInfo.second.name);
    }

    @Test
    public void refusingTheAgreementTwiceClosesTheApp() throws Exception {
        SplashActivity splash = launch();
        waitForDialog(UserAgreementDialog.class).secondText.performClick();
        ConfirmDialog second = waitForDialog(ExitConfirmDialog.class);
        assertEquals(app.getString(R.string.exit_app), second.secondText.getText().toString());
        second.secondText.performClick();
        assertTrue(splash.isFinishing());
        assertFalse(AutoStartUtil.isPrivacyAgreed());
    }

    @Test
    public void trampolineOpensTheHome() {
        PrefsHelper.getDefault().commitValue("key_agree_privacy", true);
        MainActivity trampoline = Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(app)).setup().get();
        assertEquals(RealMainActivity.class.getName(), nextStarted());
        assertTrue(trampoline.isFinishing());
    }

    @Test
    public void homeTabsBadgesAndEntries() throws Exception {
        PrefsHelper.getDefault().commitValue("key_agree_privacy", true);
        AppUtils.initApplication(app);
        idleFor(100);
        ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo("com.example.game", 4242, null);
        game.pkgList = new String[] {game.processName};
        game.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(game));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1L << 30;
        memory.totalMem = 4L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        RealMainActivity home = Robolectric.buildActivity(RealMainActivity.class, RealMainActivity.createIntent(app)).setup().get();
        HomeTabsPresenter tabs = (HomeTabsPresenter) home.delegate;
        assertTrue(tabs.pagerAdapter.fragments.get(0) instanceof HomeSpeedFragment);
        assertTrue(tabs.pagerAdapter.fragments.get(1) instanceof CleanFragment);
        assertEquals(0, tabs.viewPager.getCurrentItem());

        // the RAM dial counts up once the running apps are scanned
        HomeSpeedFragment speed = (HomeSpeedFragment) tabs.speedFragment;
        for (int i = 0; i < 200 && speed.progressArc.getCurProcess() <= 0; i++) {
            Thread.sleep(50);
            idleFor(100);
        }
        idleFor(1_000);
        assertTrue(speed.progressArc.getCurProcess() > 0);
        assertEquals(String.valueOf(speed.progressArc.getCurProcess()), speed.percentNumTv.getText().toString());
        assertTrue(speed.percentContentTv.getText().toString().endsWith("/" + StorageUtil.formatSizeDecimal(speed.totalRam)));

        // a scan result reaches the speed tab's badge while the home is shown
        CleanApplication.eventBus.post(new CardState(true, 7));
        idleFor(100);
        assertFalse(tabs.speedTabBadge.isHidden());
        CleanApplication.eventBus.post(new CardState(false, 0));
        idleFor(100);
        assertTrue(tabs.speedTabBadge.isHidden());

        ViewGroup tabItems = tabs.bottomNavigation.findViewById(R.id.bottom_navigation_bar_item_container);
        tabItems.getChildAt(1).performClick();
        assertEquals(1, tabs.viewPager.getCurrentItem());
        tabItems.getChildAt(2).performClick();
        assertEquals(2, tabs.viewPager.getCurrentItem());
        ListView tools = ((android.support.v4.app.ListFragment) tabs.listFragment).getListView();
        tools.performItemClick(tools.getChildAt(1), 1, 1);
        assertEquals("com.pelmezo.cleanmst.functions.appmanager.activity.AppManagerActivity", nextStarted());

        home.findViewById(R.id.zfl_home_action_layout).performClick();
        assertEquals("com.pelmezo.cleanmst.functions.clean.activity.CleanMainActivity", nextStarted());
        home.findViewById(R.id.home_detect_layout).performClick();
        assertEquals("com.pelmezo.cleanmst.functions.boost.activity.NormalBoostDoneActivity", nextStarted());

        home.findViewById(R.id.sub_icon).performClick();
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), offer.getComponent().getClassName());

        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
