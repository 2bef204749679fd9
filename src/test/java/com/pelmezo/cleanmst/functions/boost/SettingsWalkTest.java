package com.pelmezo.cleanmst.functions.boost;

import static android.view.accessibility.AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED;
import static android.view.accessibility.AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import app.accessibility.forcestop.ForceStopAccessibilityOperator;
import app.analytics2.BaseCache;
import app.boost.accessibility.disable.DisableProgressController;
import app.cache.PrefsHelper;
import app.cache.model.AppCacheEntry;
import app.config.AppConfig;
import app.manager.preinstall.model.PreinstallApp;
import app.util.AppUtils;
import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.PhoneHost;
import com.pelmezo.cleanmst.functions.boost.accessibility.cache.ClearCacheAccessibilityAidActivity;
import com.pelmezo.cleanmst.functions.boost.accessibility.disable.DisableAccessibilityAidActivity;
import com.pelmezo.cleanmst.functions.boost.activity.AccessibilityBoostAidActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import memory.boost.accessibility.BoostAccessibilityService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowPackageManager;

/** The accessibility operators walk the Settings pages' node trees (as a device reports them) to their clicks. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NodeSearchShadow.class)
public class SettingsWalkTest {

    static final String PKG = "com.example.chat";
    static final String APP_INFO = "com.android.settings.applications.InstalledAppDetails";
    Application app;
    BoostAccessibilityService service;
    final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PhoneHost.setUp(app);
        AppUtils.appInitialized = false;
        BaseCache.caches.clear();
        PrefsHelper.getDefault().commitValue("key_agree_privacy", true);
        AppUtils.initApplication(app);
        PhoneHost.until(() -> !AppConfig.instance.worker.isAlive());
        shadowOf(app).clearStartedServices();
        shadowOf(app).clearNextStartedActivities();
        PackageInfo pi = new PackageInfo();
        pi.packageName = PKG;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = PKG;
        shadowOf(app.getPackageManager()).installPackage(pi);
        // host: the Settings app's own strings, looked up by name so that labels match the device's language
        List<String> strings = Arrays.asList("app_factory_reset", "Uninstall updates", "disable_text", "Disable",
                "storage_settings_for_app", "Storage & cache");
        Resources res = app.getResources();
        ShadowPackageManager.resources.put("com.android.settings", new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String pkg) {
                return strings.indexOf(name) + 1;
            }

            @Override
            public String getString(int id) {
                return strings.get(id);
            }
        });
        service = Robolectric.buildService(BoostAccessibilityService.class).create().get();
        service.onServiceConnected();
    }

    AccessibilityNodeInfo node(AccessibilityNodeInfo parent, String id, String text, boolean clickable) {
        AccessibilityNodeInfo n = AccessibilityNodeInfo.obtain();
        n.setPackageName("com.android.settings");
        n.setViewIdResourceName(id);
        n.setText(text);
        n.setEnabled(true);
        n.setClickable(clickable);
        shadowOf(n).setOnPerformActionListener((action, args) -> clicks.add(text + ":" + action));
        if (parent != null) {
            shadowOf(parent).addChild(n);
        }
        return n;
    }

    void window(int type, String className, AccessibilityNodeInfo root) {
        AccessibilityEvent event = AccessibilityEvent.obtain(type);
        event.setPackageName("com.android.settings");
        event.setClassName(className);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(root);
        service.onAccessibilityEvent(event);
    }

    /** The App info page: the app's name and its first action button. */
    AccessibilityNodeInfo appInfo(String firstButton) {
        AccessibilityNodeInfo page = node(null, null, null, false);
        node(page, "com.android.settings:id/entity_header_title", "Chat", false);
        node(page, "com.android.settings:id/button1", firstButton, true);
        return page;
    }

    /** A confirm dialog: Cancel and the positive button. */
    AccessibilityNodeInfo dialog(String ok) {
        AccessibilityNodeInfo dialog = node(null, null, null, false);
        node(dialog, "android:id/button2", "Cancel", true);
        node(dialog, "android:id/button1", ok, true);
        return dialog;
    }

    /** Force stop: the button on the App info page, then the dialog's OK; the button then greys out and the stop is reported. */
    @Test
    public void forceStopClicksTheButtonAndTheConfirmAndReportsTheAppStopped() {
        BoostAccessibilityService.setMode(BoostAccessibilityService.MODE_FORCE_STOP);
        ForceStopAccessibilityOperator.resultActivityClass = AccessibilityBoostAidActivity.class;
        service.onStartCommand(new Intent().putExtra("extra_key_command", 1).putExtra("extra_app_package_name", PKG), 0, 1);
        assertEquals("package:" + PKG, shadowOf(app).getNextStartedActivity().getDataString());
        AccessibilityNodeInfo page = appInfo("Uninstall");
        AccessibilityNodeInfo stop = node(page, "com.android.settings:id/force_stop_button", "Force stop", true);
        window(TYPE_WINDOW_STATE_CHANGED, APP_INFO, page);
        window(TYPE_WINDOW_STATE_CHANGED, "android.app.AlertDialog", dialog("OK"));
        window(TYPE_WINDOW_STATE_CHANGED, APP_INFO, page);
        stop.setEnabled(false);
        window(TYPE_WINDOW_CONTENT_CHANGED, APP_INFO, page);
        assertEquals(Arrays.asList("Force stop:16", "OK:16"), clicks);
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(AccessibilityBoostAidActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(PKG, result.getStringExtra("extra_app_package_name"));
        assertEquals(1, result.getIntExtra("extra_what", 0));
    }

    /** Disable: the controller sends the app to the service, which clicks Disable and the confirm; the app ends up disabled. */
    @Test
    public void disableClicksDisableAndTheConfirmAndFilesTheAppDisabled() throws Exception {
        PreinstallApp chat = new PreinstallApp(new AppCacheEntry());
        chat.appItem.packageName = PKG;
        DisableProgressController controller = new DisableProgressController(app, new ArrayList<>(Arrays.asList(chat)));
        controller.startNextDisable();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        assertEquals("package:" + PKG, shadowOf(app).getNextStartedActivity().getDataString());
        AccessibilityNodeInfo page = appInfo("Disable");
        window(TYPE_WINDOW_STATE_CHANGED, APP_INFO, page);
        window(TYPE_WINDOW_STATE_CHANGED, "android.app.AlertDialog", dialog("Disable app"));
        app.getPackageManager().setApplicationEnabledSetting(PKG, PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        window(TYPE_WINDOW_STATE_CHANGED, APP_INFO, page);
        BoostTest.idle(200);
        CleanApplication.eventBus.unregister(controller);
        assertEquals(Arrays.asList("Disable:16", "Disable app:16"), clicks);
        assertEquals(Arrays.asList(chat), controller.disabledApps);
        assertTrue(controller.isFinished());
        assertEquals(DisableAccessibilityAidActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Clear cache: the Storage row of the App info page, then Clear cache on the storage page, then back. */
    @Test
    public void clearCacheOpensStorageClicksClearCacheAndReturns() {
        BoostAccessibilityService.setMode(BoostAccessibilityService.MODE_GESTURE);
        service.onStartCommand(BoostAccessibilityService.createCommandIntent(app, 1).putExtra("extra_app_package_name", PKG), 0, 1);
        assertEquals("package:" + PKG, shadowOf(app).getNextStartedActivity().getDataString());
        AccessibilityNodeInfo page = appInfo("Uninstall");
        AccessibilityNodeInfo row = node(page, null, "Storage row", true);
        node(row, "android:id/title", "Storage & cache", false);
        node(row, "android:id/summary", "12 MB used in internal storage", false);
        window(TYPE_WINDOW_STATE_CHANGED, APP_INFO, page);
        AccessibilityNodeInfo storage = node(null, null, null, false);
        node(storage, "com.android.settings:id/button1", "Clear storage", true);
        node(storage, "com.android.settings:id/button2", "Clear cache", true);
        window(TYPE_WINDOW_STATE_CHANGED, "com.android.settings.SubSettings", storage);
        window(TYPE_WINDOW_STATE_CHANGED, APP_INFO, page);
        assertEquals(Arrays.asList("Storage row:16", "Clear cache:16"), clicks);
        Intent done = shadowOf(app).getNextStartedActivity();
        assertEquals(ClearCacheAccessibilityAidActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(1, done.getIntExtra("extra_what", 0));
        assertEquals(Arrays.asList(1, 1), shadowOf(service).getGlobalActionsPerformed());
    }
}
