/*
 * Keeps app settings as a string-to-string map. The constructor seeds every known key with a
 * default, loadFromCursor then overwrites those keys from database rows, and the getters and
 * setters read or write single entries. Every value is a string, so booleans and numbers are
 * parsed by the getters here or by callers. Keys absent from the defaults can never enter through
 * loadFromCursor, so the constructor's key set acts as the allowed list for loading.
 */
package app.ui.expandlist;

import app.cpu.temp.CpuTempUtils;

import android.database.Cursor;

import java.util.HashMap;

public class AppSettings {
    public final HashMap<String, String> settings = new HashMap<String, String>();

    public AppSettings() {
        // Fill in defaults
        settings.put("floatview_on", "false");
        settings.put("desktop_only", "true");
        settings.put("statusbar_hide", "false");
        settings.put("memoryboost_need", "true");
        settings.put("storge_runout", "true");
        settings.put("junk_cleaning", "true");
        settings.put("junk_files_notify_size", "300");
        settings.put("junk_files_notify_interval", "1");
        settings.put("newautostart_request", "true");
        settings.put("cpu_notice", "true");
        settings.put("notificationtoggle", "true");
        settings.put("notificationtoggle_page", "false");
        // String.valueOf turns numeric defaults into text, e.g. 1 becomes "1", so every map value
        // stays a String.
        settings.put("key_notification_toggle_theme", String.valueOf(1));
        settings.put("key_notification_toggle_zspeed_on", "true");
        settings.put("key_notification_toggle_popular_on", "false");
        settings.put("isNewUser", "true");
        settings.put("user_lang", "");
        settings.put("scan_memory_junk", "false");
        settings.put("open_wifi_detector", "false");
        settings.put("wifi_switch_change_by_user", "false");
        settings.put("key_smart_boost", "false");
        settings.put("key_smart_boost_result", "false");
        settings.put("key_join_user_experience_plan", "false");
        settings.put("key_temperature_unit", "\u00b0C");
        settings.put("key_unlock_mode_number", "true");
        settings.put("key_unlock_mode_pattern", "false");
        settings.put("key_allow_brief_exit", "false");
        settings.put("key_screen_off_lock", "false");
        settings.put("key_app_theme", "com.pelmezo.cleanmst.internal.classic");
        // This stores the four-letter text "null", not a null reference, so Boolean.valueOf on it
        // yields false.
        settings.put("key_charge", "null");
        settings.put("key_screen_lock", "true");
        settings.put("key_times_to_shot_intruder", String.valueOf(2));
        settings.put("key_intruder_is_on", "false");
        settings.put("key_boot_up_notice", "true");
        settings.put("key_deep_cache_promote", "true");
        settings.put("key_facebook_deep_clean_promote", "true");
        settings.put("key_twitter_deep_clean_promote", "true");
        settings.put("key_notification_swicth", "null");
        settings.put("key_memory_notify_pct", String.valueOf(85));
        settings.put("key_storage_notify_pct", String.valueOf(85));
        settings.put("key_wallpager_ball", "true");
    }

    /**
     * Walks every row from the first; a null or empty cursor leaves the map untouched. The cursor
     * is not closed here, so the caller still owns it.
     */
    public void loadFromCursor(Cursor cursor) {
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Column 1 is read as the key and column 2 as the value; column 0 is skipped.
                final String key = cursor.getString(1);
                final String value = cursor.getString(2);
                // Rows whose key has no default are dropped; a later row with the same key
                // overwrites an earlier one.
                if (settings.containsKey(key)) {
                    settings.put(key, value);
                }
            } while (cursor.moveToNext());
        }
    }

    /**
     * Joins nine of the values with "---" in a fixed order, so with defaults the text begins
     * "false---false---true"; statusbar_hide comes before desktop_only here.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(settings.get("floatview_on")).append("---");
        builder.append(settings.get("statusbar_hide")).append("---");
        builder.append(settings.get("desktop_only")).append("---");
        builder.append(settings.get("memoryboost_need")).append("---");
        builder.append(settings.get("storge_runout")).append("---");
        builder.append(settings.get("junk_cleaning")).append("---");
        builder.append(settings.get("junk_files_notify_size")).append("---");
        builder.append(settings.get("junk_files_notify_interval")).append("---");
        builder.append(settings.get("newautostart_request"));

        return builder.toString();
    }

    /**
     * Stores "true" or "false" under the key spelt as in the defaults, replacing its initial
     * "null" text.
     */
    public void setNotificationSwitch(boolean notificationSwitch) {
        settings.put("key_notification_swicth",
                String.valueOf(notificationSwitch));
    }

    public void setNotificationToggle(boolean val) {
        settings.put("notificationtoggle", String.valueOf(val));
    }

    /**
     * Compares the stored text with the suffix of each candidate unit; a null value never equals a
     * suffix, so it lands on the fallback.
     */
    public int getTemperatureUnit() {
        String name = settings.get("key_temperature_unit");
        int[] units = CpuTempUtils.getTemperatureUnitIndexes();
        // Only the first three units are checked; falls back to unit 1
        for (int index = 0; index < 3; index++) {
            int unit = units[index];
            if (CpuTempUtils.temperatureUnitSuffix(unit).equals(name)) {
                return unit;
            }
        }
        return 1;
    }

    public boolean isBootUpNotice() {
        String isOpenBootUpNotice = settings.get("key_boot_up_notice");
        // Boolean.valueOf is true only for "true" in any letter case; null or any other text gives
        // false.
        boolean val = Boolean.valueOf(isOpenBootUpNotice);
        return val;
    }

}
