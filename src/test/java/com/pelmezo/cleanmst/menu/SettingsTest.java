package com.pelmezo.cleanmst.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;
import app.analytics.EventTracker;
import app.analytics2.AppPrefs;
import app.cache.PrefsHelper;
import app.config.AppConfig;
import app.feedback.FeedbackLauncher;
import app.util.AppUtils;
import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.PhoneHost;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.menu.activity.AboutActivity;
import com.pelmezo.cleanmst.functions.menu.activity.FeedbackActivity;
import com.pelmezo.cleanmst.functions.menu.activity.NotificationSettingActivity;
import com.pelmezo.cleanmst.functions.menu.activity.SettingActivity;
import com.pelmezo.cleanmst.functions.menu.activity.WebActivity;
import com.pelmezo.cleanmst.functions.menu.view.MenuModuleItemView;
import com.pelmezo.cleanmst.ui.shortcut.ShortcutSettingActivity;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application application;
    private SettingActivity settings;

    @Before
    public void agreeAndOpenSettings() throws InterruptedException {
        application = RuntimeEnvironment.getApplication();
        PhoneHost.setUp(application);
        PrefsHelper.getDefault().commitValue("key_agree_privacy", true);
        AppUtils.initApplication(application);
        // the start reads the settings on its own thread
        for (int i = 0; i < 400 && AppConfig.instance.worker.isAlive(); i++) {
            Thread.sleep(50);
        }
        idle();
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(CleanApplication.handler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int shown(MenuModuleItemView item) {
        return shadowOf(item.getSwitchImageView().getDrawable()).getCreatedFromResId();
    }

    /** Opens the screen that the last click started, with the app's own intent. */
    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(application).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The settings as the next start reads them from the settings table. */
    private AppPrefs restarted() {
        idle();
        AppPrefs prefs = new AppPrefs(AppConfig.instance.database);
        prefs.load();
        return prefs;
    }

    @Test
    public void togglesKeepTheirValueAcrossARestart() {
        AppPrefs before = restarted();
        if (before.isSmartBoostEnabled()) {
            settings.closeSpeedItem.switchContainer.performClick();
        }
        // the result switch can't be touched while smart boost is off
        settings.resultSpeedItem.switchContainer.performClick();
        assertFalse(restarted().isResultSpeedEnabled());
        settings.closeSpeedItem.switchContainer.performClick();
        settings.resultSpeedItem.switchContainer.performClick();
        settings.userItem.switchContainer.performClick();
        settings.notificationToggleItem.switchContainer.performClick();
        idle();
        assertEquals(R.drawable.open_setting_setting, shown(settings.closeSpeedItem));
        assertEquals(R.drawable.close_setting_setting, shown(settings.resultSpeedItem));
        assertEquals(before.isJoinUserExperiencePlan() ? R.drawable.close_setting_setting : R.drawable.open_setting_setting,
                shown(settings.userItem));
        assertEquals(before.isToggleEnabled() ? R.drawable.close_setting_setting : R.drawable.open_setting_setting,
                shown(settings.notificationToggleItem));

        settings.notificationItem.itemView.performClick();
        NotificationSettingActivity notices = next(NotificationSettingActivity.class);
        notices.manualModeItem.switchContainer.performClick();
        notices.cpuBoostItem.switchContainer.performClick();
        notices.autoModeItem.switchContainer.performClick();
        idle();
        assertFalse(notices.cpuBoostItem.itemTouchable);

        AppPrefs after = restarted();
        assertTrue(after.isSmartBoostEnabled());
        assertFalse(after.isResultSpeedEnabled());
        assertEquals(!before.isJoinUserExperiencePlan(), after.isJoinUserExperiencePlan());
        assertEquals(!before.isToggleEnabled(), after.isToggleEnabled());
        assertEquals(!before.isCpuNoticeEnabled(), after.isCpuNoticeEnabled());
        assertTrue(after.isNotificationEnabled());
    }

    @Test
    public void menuEntriesOpenTheirScreens() {
        settings.upgradeItem.itemView.performClick();
        WebActivity policy = next(WebActivity.class);
        assertTrue(shadowOf(policy.webView).getLastLoadedUrl().endsWith("/agree/PrivacyPolicy.html"));
        settings.userItem.getNameTextView().performClick();
        WebActivity agreement = next(WebActivity.class);
        assertTrue(shadowOf(agreement.webView).getLastLoadedUrl().endsWith("/agree/UseAgreement.html"));

        settings.aboutItem.itemView.performClick();
        AboutActivity about = next(AboutActivity.class);
        assertTrue(about.findViewById(R.id.versionName_setting_about).isShown());

        settings.shortcutItem.itemView.performClick();
        ShortcutSettingActivity shortcuts = next(ShortcutSettingActivity.class);
        ListView list = shortcuts.settingList;
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        Intent install = shadowOf(application).getBroadcastIntents().get(shadowOf(application).getBroadcastIntents().size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals(application.getString(R.string.app_name), install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    }

    @Test
    public void feedbackIsSentAsAnEventAndTheScreenCloses() {
        new FeedbackLauncher().openFeedback(settings);
        FeedbackActivity feedback = next(FeedbackActivity.class);
        // taps less than half a second apart count as one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        feedback.sendButton.performClick();
        assertEquals(application.getString(R.string.no_contain_setting_feedback), ShadowToast.getTextOfLatestToast());

        feedback.contentEdit.setText("cleaning stops at 90%");
        feedback.mailEdit.setText("me@example.com");
        // with no network the send stops at once, and a later tap sends it
        ConnectivityManager connectivity = application.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        feedback.sendButton.performClick();
        assertEquals(application.getString(R.string.checknet_setting_feedback), ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        feedback.sendButton.performClick();
        idle();
        String queued = EventTracker.instance.eventQueue.pendingEvents.toString();
        assertTrue(queued, queued.contains("cleaning stops at 90%") && queued.contains("me@example.com"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(application.getString(R.string.sendok_setting_feedback), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }
}
