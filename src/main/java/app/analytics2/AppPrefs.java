package app.analytics2;

import android.database.Cursor;

import app.ads.events.load.CoreFeatureGate;
import app.ads.events.load.GateStub;
import app.ads.events.load.StartFlag;
import app.database.CleanDatabase;
import app.ui.expandlist.AppSettings;

import com.pelmezo.cleanmst.CleanApplication;

/**
 * The user's settings: config holds them in memory as strings, storage keeps them in the settings
 * table. A change goes to both.
 */
public class AppPrefs extends BaseCache {
    public final AppSettings config = new AppSettings();
    public final CleanDatabase storage;
    public volatile boolean loaded;
    public boolean highMemoryMode;

    public AppPrefs(CleanDatabase storage) {
        this.storage = storage;
    }

    @Override
    public void load() {
        Cursor cursor = storage.querySettings();
        config.loadFromCursor(cursor);
        if (cursor != null) {
            cursor.close();
        }
        loaded = true;
    }

    @Override
    public void onInit() {
    }

    @Override
    public void release() {
    }

    public final boolean is(String key) {
        return Boolean.valueOf(config.settings.get(key));
    }

    public final int getInt(String key) {
        return Integer.parseInt(config.settings.get(key));
    }

    public final void set(String key, Object value) {
        config.settings.put(key, String.valueOf(value));
        storage.saveSetting(key, String.valueOf(value));
    }

    public boolean isToggleEnabled() {
        return is("notificationtoggle");
    }

    public void setToggleEnabled(boolean enabled) {
        set("notificationtoggle", enabled);
        CleanApplication.eventBus.post(new CoreFeatureGate());
    }

    /** Automatic notification mode. */
    public boolean isNotificationEnabled() {
        return is("key_notification_swicth");
    }

    public void setNotificationEnabled(boolean enabled) {
        set("key_notification_swicth", enabled);
        CleanApplication.eventBus.post(new GateStub());
    }

    public boolean isZspeedEnabled() {
        return is("key_notification_toggle_zspeed_on");
    }

    public boolean isPopularEnabled() {
        return is("key_notification_toggle_popular_on");
    }

    public int getThemeMode() {
        return getInt("key_notification_toggle_theme");
    }

    public boolean isAlternateLayout() {
        return is("notificationtoggle_page");
    }

    public void setAlternateLayout(boolean alternate) {
        set("notificationtoggle_page", alternate);
    }

    public boolean isSmartBoostEnabled() {
        return is("key_smart_boost");
    }

    public boolean isResultSpeedEnabled() {
        return is("key_smart_boost_result");
    }

    public void setResultSpeedEnabled(boolean enabled) {
        set("key_smart_boost_result", enabled);
        CleanApplication.eventBus.post(new StartFlag(enabled));
    }

    public boolean isMemoryJunkScanEnabled() {
        return is("scan_memory_junk");
    }

    public boolean isJoinUserExperiencePlan() {
        return is("key_join_user_experience_plan");
    }

    public boolean isMemoryBoostEnabled() {
        return is("memoryboost_need");
    }

    public boolean isStorageRunoutEnabled() {
        return is("storge_runout");
    }

    public boolean isJunkCleaningEnabled() {
        return is("junk_cleaning");
    }

    public int getJunkSizeMb() {
        return getInt("junk_files_notify_size");
    }

    public int getJunkIntervalDays() {
        return getInt("junk_files_notify_interval");
    }

    public int getMemoryNotifyPct() {
        return getInt("key_memory_notify_pct");
    }

    public int getStorageNotifyPct() {
        return getInt("key_storage_notify_pct");
    }

    public boolean isCpuNoticeEnabled() {
        return is("cpu_notice");
    }

    public boolean isBootUpNoticeEnabled() {
        return config.isBootUpNotice();
    }

    public int getTemperatureUnit() {
        return config.getTemperatureUnit();
    }

    public String getCurrentThemeId() {
        return config.settings.get("key_app_theme");
    }

    /** The floating window, shown on the home screen only, needs usage access. */
    public boolean isDesktopOnlyAllowed() {
        return is("floatview_on");
    }

    public void setPromptHidden(boolean hidden) {
        set("key_deep_cache_promote", !hidden);
    }
}
