/*
 * Keeps the user's attribution (type, campaign and media source) in memory and in the "track_info"
 * preferences. The constructor loads the saved values once. applyAttribution takes the map parsed
 * from an attribution reply, picks Organic or Buy, and persists the result only when it outranks
 * the stored type. getInstance lazily creates the one shared store that Tracker and
 * PurchaseUploader read.
 */
package app.track.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import app.config.AppConfig;
import app.lifecycle.AppRuntime;
import app.util.AppUtils;

import java.util.Map;

public class UserTypeStore {
    public static UserTypeStore instance;

    public String mediaSource;
    public UserType userType;
    public String campaign;

    public UserTypeStore() {
        SharedPreferences prefs = AppRuntime.context.getSharedPreferences("track_info", Context.MODE_PRIVATE);
        // No UserType has the value -100, so a missing entry matches nothing and ends up as
        // Unknown below.
        int value = prefs.getInt("user_type", -100);
        for (UserType type : UserType.values()) {
            if (type.value == value) {
                this.userType = type;
                break;
            }
        }
        // This also covers a stored integer that no type uses, for example 5.
        if (this.userType == null) {
            this.userType = UserType.Unknown;
        }
        campaign = prefs.getString("campaign", null);
        mediaSource = prefs.getString("media_source", null);
    }

    public boolean applyAttribution(Map<String, Object> map) {
        // 是否为买量
        String isBuy = getStringOrDefault(map, "af_status", "organic");

        // A missing or empty af_status defaults to "organic" and gives Organic. Any other
        // non-empty text counts as Buy, and the comparison is case-sensitive.
        UserType userType = UserType.Buy;
        if (isBuy.equals("organic")) userType = UserType.Organic;
        if (AppConfig.debug) AppUtils.logDebug("Clean-APP", "当前用户类型：" + this.userType + ", af返回用户类型: " + userType);

        // The type only moves up by value. With Organic (0) stored, an Organic reply returns false
        // and a Buy (2) reply overwrites it. Once Buy is stored, nothing replaces it.
        if (userType.value <= this.userType.value) return false;
        if (AppConfig.debug) AppUtils.logDebug("Clean-APP", "用户覆盖：" + userType);

        this.userType = userType;
        // A missing or empty campaign becomes "", and a missing or empty media source becomes
        // "organic".
        this.campaign = getStringOrDefault(map, "campaign_name", "");
        this.mediaSource = getStringOrDefault(map, "media_source", "organic");

        SharedPreferences prefs = AppRuntime.context.getSharedPreferences("track_info", Context.MODE_PRIVATE);
        Pair<String, Object>[] entries = new Pair[] {
                new Pair("user_type", this.userType.value),
                new Pair("campaign", this.campaign),
                new Pair("media_source", this.mediaSource)
        };
        SharedPreferences.Editor edit = prefs.edit();
        // Each value is written with the put method for its runtime type; a value of any other
        // type would be skipped silently.
        for (Pair pair : entries) {
            String key = (String) pair.first;
            Object value = pair.second;
            if (value instanceof String) {
                edit.putString(key, value.toString()); continue;
            }
            if (value instanceof Boolean) {
                edit.putBoolean(key, (boolean) value); continue;
            }
            if (value instanceof Integer) {
                edit.putInt(key, (int) value); continue;
            }
            if (value instanceof Float) {
                edit.putFloat(key, (float) value); continue;
            }
            if (value instanceof Long) {
                edit.putLong(key, (long) value); continue;
            }
        }
        // commit() writes synchronously. Its result is ignored, and the method reports true
        // whether or not the write succeeded.
        edit.commit();
        return true;
    }

    public static UserTypeStore getInstance() {
        if (instance == null) instance = new UserTypeStore();
        return instance;
    }

    /**
     * Values are converted with toString, so numbers, booleans or nested JSON come back as text.
     * Both null and "" yield the default.
     */
    public static String getStringOrDefault(Map<String, Object> map, String key, String defaultValue) {
        Object obj = map.get(key);
        if (obj == null) return defaultValue;
        String value = obj.toString();
        if (value.isEmpty()) return defaultValue;
        return value;
    }

}
