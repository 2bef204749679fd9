/*
 * Keeps an in-memory HashMap of app preference values in front of the SharedPreferences held by a
 * PrefsWrapper, so repeated reads of a key come from memory. load() reads a fixed list of keys
 * with typed defaults into the map and then initializes ABTest. The put methods stage the value on
 * the wrapper's editor, call commitAsync() and then update the map, and the getters answer from
 * the map and fill it on a miss. The map stores whatever boxed type was last put for a key, so
 * each key must be read back with the getter of that same type. onInit only posts an event on the
 * application's event bus, and release does nothing.
 */
package app.analytics2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import app.ads.events.load.DecoderStub;
import app.prefs.PrefsWrapper;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.abtest.ABTest;

import java.util.HashMap;

/**
 * All state lives in public fields, so other code can read or replace cache, store and abTestUser
 * directly, bypassing the put methods and getters.
 */
public class PreferenceCache extends BaseCache {

    public Context context;
    /**
     * Supplies prefs for reads, and editor, ensureEditor() and commitAsync() for writes. load()
     * and the put methods dereference it without a null check, while the getters handle a null
     * store.
     */
    public PrefsWrapper store;

    @Override
    public void onInit() {
        // Each call posts a new DecoderStub instance on the shared event bus, and no preference
        // work happens here.
        CleanApplication.eventBus.post(new DecoderStub());
    }

    /**
     * Copy of key_ab_test_user, set only by load(). putString on that key changes the map entry
     * but not this field. It holds the empty string when preferences are missing or the key is
     * absent.
     */
    public String abTestUser = "";

    // In-memory copy of the preference values, filled by load() and the getters
    public HashMap<String, Object> cache = new HashMap<String, Object>();

    // Reads the known preference keys into the cache, falling back to the defaults when no preferences are available
    @Override
    public void load() {

        // store itself is dereferenced here and in every line below without a check, so load()
        // needs a non-null store even though each read guards store.prefs.
        SharedPreferences prefs = store.prefs;
        // Falls back to the empty string both when store.prefs is null and when the key is absent,
        // so callers cannot tell these two cases apart.
        abTestUser = (prefs != null) ? (prefs.getString("key_ab_test_user", "")) : "";
        cache.put("key_ab_test_user", abTestUser);

        // Every entry below follows one pattern: read the key with its typed getter and default,
        // or put that same default when prefs is null. After load() each listed key is present in
        // the map, so a getter call for it never reaches SharedPreferences and ignores the def
        // argument it is given.
        cache.put("key_ab_test_test_plan", (store.prefs != null) ? (store.prefs.getString("key_ab_test_test_plan", "")) : "");
        cache.put("key_ab_test_sampling_start_time", (store.prefs != null) ? (store.prefs.getString("key_ab_test_sampling_start_time", "")) : "");
        cache.put("key_ab_test_sampling_end_time", (store.prefs != null) ? (store.prefs.getString("key_ab_test_sampling_end_time", "")) : "");
        cache.put("key_ab_test_test_start_time", (store.prefs != null) ? (store.prefs.getString("key_ab_test_test_start_time", "")) : "");
        cache.put("key_ab_test_test_end_time", (store.prefs != null) ? (store.prefs.getString("key_ab_test_test_end_time", "")) : "");
        cache.put("key_agree_privacy", (store.prefs != null) ? (store.prefs.getBoolean("key_agree_privacy", false)) : false);
        cache.put("key_data_base_upgraded", (store.prefs != null) ? (store.prefs.getBoolean("key_data_base_upgraded", false)) : false);
        // The ternary mixes getLong with the int literal 0, so binary numeric promotion makes both
        // branches long and the map holds a Long. getLong on this key casts cleanly, while getInt
        // would throw ClassCastException.
        cache.put("key_first_start_app_time", (store.prefs != null) ? (store.prefs.getLong("key_first_start_app_time", 0)) : 0);
        cache.put("key_buy_user_channel", (store.prefs != null) ? (store.prefs.getString("key_buy_user_channel", "")) : "");
        cache.put("key_is_buy_user", (store.prefs != null) ? (store.prefs.getString("key_is_buy_user", "")) : "");
        // Cached as an Integer, so getInt is the matching getter for this count.
        cache.put("refuse_au_root_count", (store.prefs != null) ? (store.prefs.getInt("refuse_au_root_count", 0)) : 0);
        cache.put("date_upload_main_pv_statistics", (store.prefs != null) ? (store.prefs.getString("date_upload_main_pv_statistics", "")) : "");
        cache.put("key_daily_auto_start_pop_time", (store.prefs != null) ? (store.prefs.getLong("key_daily_auto_start_pop_time", 0L)) : 0L);
        // The default interval is DateUtils.DAY_IN_MILLIS, 86,400,000 ms, used both when the key
        // is absent and when prefs is null.
        cache.put("key_daily_auto_start_pop_time_interval", (store.prefs != null) ? (store.prefs.getLong("key_daily_auto_start_pop_time_interval", DateUtils.DAY_IN_MILLIS)) : DateUtils.DAY_IN_MILLIS);
        cache.put("main_screen_junk_file_pop_time", (store.prefs != null) ? (store.prefs.getLong("main_screen_junk_file_pop_time", 0L)) : 0L);
        cache.put("main_screen_junk_file_click_time", (store.prefs != null) ? (store.prefs.getLong("main_screen_junk_file_click_time", 0L)) : 0L);
        cache.put("main_screen_junk_file_deal_time", (store.prefs != null) ? (store.prefs.getLong("main_screen_junk_file_deal_time", 0L)) : 0L);

        // Cached as an Integer, so this value must be read back with getInt, not getLong.
        cache.put("key_statistics_zspeed_old_version_code", (store.prefs != null) ? (store.prefs.getInt("key_statistics_zspeed_old_version_code", 0)) : 0);
        // The default here is the text "false", and the map holds a String. This key must be read
        // with getString, because getBoolean would fail its (boolean) cast.
        cache.put("key_boost_ram_as_junk_enable", (store.prefs != null) ? (store.prefs.getString("key_boost_ram_as_junk_enable", "false")) : "false");
        // Each lettered plan below has a pair of entries: a Boolean user flag defaulting to false
        // and a Long installed time defaulting to 0L.
        cache.put("key_ad_test_apple_plan_user", (store.prefs != null) ? (store.prefs.getBoolean("key_ad_test_apple_plan_user", false)) : false);
        cache.put("key_ad_test_apple_plan_installed_time", (store.prefs != null) ? (store.prefs.getLong("key_ad_test_apple_plan_installed_time", 0L)) : 0L);
        cache.put("key_ad_test_banana_plan_user", (store.prefs != null) ? (store.prefs.getBoolean("key_ad_test_banana_plan_user", false)) : false);
        cache.put("key_ad_test_banana_plan_installed_time", (store.prefs != null) ? (store.prefs.getLong("key_ad_test_banana_plan_installed_time", 0L)) : 0L);

        cache.put("key_ad_test_user_before_version_code_21", (store.prefs != null) ? (store.prefs.getBoolean("key_ad_test_user_before_version_code_21", false)) : false);
        cache.put("key_ad_test_cherry_plan_user", (store.prefs != null) ? (store.prefs.getBoolean("key_ad_test_cherry_plan_user", false)) : false);
        cache.put("key_ad_test_cherry_plan_installed_time", (store.prefs != null) ? (store.prefs.getLong("key_ad_test_cherry_plan_installed_time", 0L)) : 0L);
        cache.put("key_ad_test_durian_plan_user", (store.prefs != null) ? (store.prefs.getBoolean("key_ad_test_durian_plan_user", false)) : false);
        cache.put("key_ad_test_durian_plan_installed_time", (store.prefs != null) ? (store.prefs.getLong("key_ad_test_durian_plan_installed_time", 0L)) : 0L);
        cache.put("key_ad_test_e_plan_user", (store.prefs != null) ? (store.prefs.getBoolean("key_ad_test_e_plan_user", false)) : false);
        cache.put("key_ad_test_e_plan_installed_time", (store.prefs != null) ? (store.prefs.getLong("key_ad_test_e_plan_installed_time", 0L)) : 0L);
        cache.put("key_ad_test_f_plan_user", (store.prefs != null) ? (store.prefs.getBoolean("key_ad_test_f_plan_user", false)) : false);
        cache.put("key_ad_test_f_plan_installed_time", (store.prefs != null) ? (store.prefs.getLong("key_ad_test_f_plan_installed_time", 0L)) : 0L);
        cache.put("key_ad_test_g_plan_user", (store.prefs != null) ? (store.prefs.getBoolean("key_ad_test_g_plan_user", false)) : false);
        cache.put("key_ad_test_g_plan_installed_time", (store.prefs != null) ? (store.prefs.getLong("key_ad_test_g_plan_installed_time", 0L)) : 0L);
        cache.put("key_ad_test_h_plan_user", (store.prefs != null) ? (store.prefs.getBoolean("key_ad_test_h_plan_user", false)) : false);
        cache.put("key_ad_test_h_plan_installed_time", (store.prefs != null) ? (store.prefs.getLong("key_ad_test_h_plan_installed_time", 0L)) : 0L);

        cache.put("key_has_upload_collect_sdcard_data", (store.prefs != null) ? (store.prefs.getBoolean("key_has_upload_collect_sdcard_data", false)) : false);
        cache.put("key_last_rate_data_refresh", (store.prefs != null) ? (store.prefs.getLong("key_last_rate_data_refresh", 0L)) : 0L);

        cache.put("key_first_boost_time", (store.prefs != null) ? (store.prefs.getLong("key_first_boost_time", 0L)) : 0L);
        cache.put("key_boost_apps_nums", (store.prefs != null) ? (store.prefs.getInt("key_boost_apps_nums", 0)) : 0);
        cache.put("key_boost_or_open_one_day", (store.prefs != null) ? (store.prefs.getBoolean("key_boost_or_open_one_day", false)) : false);
        cache.put("key_boost_or_open_two_day", (store.prefs != null) ? (store.prefs.getBoolean("key_boost_or_open_two_day", false)) : false);
        cache.put("key_boost_or_open_three_day", (store.prefs != null) ? (store.prefs.getBoolean("key_boost_or_open_three_day", false)) : false);
        cache.put("key_no_toast_ad_today", (store.prefs != null) ? (store.prefs.getBoolean("key_no_toast_ad_today", false)) : false);
        cache.put("key_rate_dialog_show_times", (store.prefs != null) ? (store.prefs.getInt("key_rate_dialog_show_times", 0)) : 0);
        cache.put("key_rate_dialog_one_or_two_back", (store.prefs != null) ? (store.prefs.getBoolean("key_rate_dialog_one_or_two_back", false)) : false);
        cache.put("key_rate_dialog_three_back", (store.prefs != null) ? (store.prefs.getBoolean("key_rate_dialog_three_back", false)) : false);
        cache.put("key_disable_app_nums", (store.prefs != null) ? (store.prefs.getInt("key_disable_app_nums", 0)) : 0);
        cache.put("key_rate_notification_click", (store.prefs != null) ? (store.prefs.getBoolean("key_rate_notification_click", false)) : false);
        cache.put("key_rate_dialog_type", (store.prefs != null) ? (store.prefs.getInt("key_rate_dialog_type", 0)) : 0);
        cache.put("key_rate_dialog_type_2_last_days", (store.prefs != null) ? (store.prefs.getInt("key_rate_dialog_type_2_last_days", 0)) : 0);
        cache.put("key_rate_notification_delay", (store.prefs != null) ? (store.prefs.getInt("key_rate_notification_delay", 0)) : 0);
        cache.put("key_rate_notification_times", (store.prefs != null) ? (store.prefs.getInt("key_rate_notification_times", 0)) : 0);
        cache.put("key_game_box_auto_created", (store.prefs != null) ? (store.prefs.getBoolean("key_game_box_auto_created", false)) : false);
        cache.put("key_game_box_folder_shortcut_auto_created", (store.prefs != null) ? (store.prefs.getBoolean("key_game_box_folder_shortcut_auto_created", false)) : false);
        cache.put("key_game_box_folder_shortcut_created", (store.prefs != null) ? (store.prefs.getBoolean("key_game_box_folder_shortcut_created", false)) : false);
        cache.put("key_game_lib_update_time", (store.prefs != null) ? (store.prefs.getLong("key_game_lib_update_time", 0L)) : 0L);
        cache.put("key_game_lib_update_failed_count", (store.prefs != null) ? (store.prefs.getInt("key_game_lib_update_failed_count", 0)) : 0);
        cache.put("key_boost_time", (store.prefs != null) ? (store.prefs.getLong("key_boost_time", 0L)) : 0L);
        cache.put("key_boost_protect_last_aval_memory", (store.prefs != null) ? (store.prefs.getLong("key_boost_protect_last_aval_memory", 0L)) : 0L);
        cache.put("key_boost_protect_last_boost_memory", (store.prefs != null) ? (store.prefs.getLong("key_boost_protect_last_boost_memory", 0L)) : 0L);
        cache.put("key_boost_protect_last_boost_time", (store.prefs != null) ? (store.prefs.getLong("key_boost_protect_last_boost_time", 0L)) : 0L);
        cache.put("key_shuffle_mainactivity_onresume_times", (store.prefs != null) ? (store.prefs.getInt("key_shuffle_mainactivity_onresume_times", 0)) : 0);
        cache.put("key_shuffle_entrance_has_click", (store.prefs != null) ? (store.prefs.getBoolean("key_shuffle_entrance_has_click", false)) : false);
        cache.put("key_shuffle_entrance_menu_has_click", (store.prefs != null) ? (store.prefs.getBoolean("key_shuffle_entrance_menu_has_click", false)) : false);
        cache.put("key_whitelist_activity_used", (store.prefs != null) ? (store.prefs.getBoolean("key_whitelist_activity_used", false)) : false);
        cache.put("key_whitelist_dialog_used", (store.prefs != null) ? (store.prefs.getBoolean("key_whitelist_dialog_used", false)) : false);

        // The remote setting string defaults to empty. The next key defaults to the text
        // "first_time", so an unset request code differs from one stored as an empty string.
        cache.put("key_remote_setting_str", (store.prefs != null) ? (store.prefs.getString("key_remote_setting_str", "")) : "");
        cache.put("key_remote_request_code", (store.prefs != null) ? (store.prefs.getString("key_remote_request_code", "first_time")) : "first_time");

        cache.put("key_has_statistics_new_app_sig", (store.prefs != null) ? (store.prefs.getBoolean("key_has_statistics_new_app_sig", false)) : false);
        cache.put("key_has_enter_game_boost_guide", (store.prefs != null) ? (store.prefs.getBoolean("key_has_enter_game_boost_guide", false)) : false);
        cache.put("key_time_game_anim_discovery_show", (store.prefs != null) ? (store.prefs.getLong("key_time_game_anim_discovery_show", 0L)) : 0L);
        cache.put("key_game_boost_guide_dialog_last_show_time", (store.prefs != null) ? (store.prefs.getLong("key_game_boost_guide_dialog_last_show_time", 0L)) : 0L);
        cache.put("key_game_boost_guide_dialog_show_count", (store.prefs != null) ? (store.prefs.getInt("key_game_boost_guide_dialog_show_count", 0)) : 0);
        cache.put("key_has_statis_game_init_app_count", (store.prefs != null) ? (store.prefs.getBoolean("key_has_statis_game_init_app_count", false)) : false);

        cache.put("key_has_enter_game_boost_ad_page", (store.prefs != null) ? (store.prefs.getBoolean("key_has_enter_game_boost_ad_page", false)) : false);
        cache.put("key_ab_test_remote_rebuild_flag", (store.prefs != null) ? (store.prefs.getString("key_ab_test_remote_rebuild_flag", "")) : "");

        cache.put("key_once_enable_accessibility_service", (store.prefs != null) ? (store.prefs.getBoolean("key_once_enable_accessibility_service", false)) : false);

        cache.put("key_home_guide_disable_has_clicked", (store.prefs != null) ? (store.prefs.getBoolean("key_home_guide_disable_has_clicked", false)) : false);
        cache.put("key_last_boost_mode", (store.prefs != null) ? (store.prefs.getInt("key_last_boost_mode", 0)) : 0);
        cache.put("key_ga_had_track_installed", (store.prefs != null) ? (store.prefs.getBoolean("key_ga_had_track_installed", false)) : false);

        // Defaults to true, like several later flags such as key_first_enter_home_guide and
        // key_power_charge_function_enable, so an absent key reads as true rather than false.
        cache.put("key_notification_toggle_enable_v2", (store.prefs != null) ? (store.prefs.getBoolean("key_notification_toggle_enable_v2", true)) : true);
        cache.put("key_notification_toggle_had_notice_v2", (store.prefs != null) ? (store.prefs.getBoolean("key_notification_toggle_had_notice_v2", false)) : false);

        // As with the first start time, the int literal 0 is promoted to long, so these four
        // notify times are cached as Long values.
        cache.put("key_game_ad_notify_installed_time", (store.prefs != null) ? (store.prefs.getLong("key_game_ad_notify_installed_time", 0)) : 0);
        cache.put("key_game_ad_last_notify_time", (store.prefs != null) ? (store.prefs.getLong("key_game_ad_last_notify_time", 0)) : 0);
        cache.put("key_app_ad_notify_installed_time", (store.prefs != null) ? (store.prefs.getLong("key_app_ad_notify_installed_time", 0)) : 0);
        cache.put("key_app_ad_last_notify_time", (store.prefs != null) ? (store.prefs.getLong("key_app_ad_last_notify_time", 0)) : 0);
        cache.put("key_puplicate_photo_entrance_new_flag_show", (store.prefs != null) ? (store.prefs.getBoolean("key_puplicate_photo_entrance_new_flag_show", false)) : false);

        cache.put("key_is_first_time_show_usage_stats_permission_guide_dialog", (store.prefs != null) ? (store.prefs.getBoolean("key_is_first_time_show_usage_stats_permission_guide_dialog", true)) : true);
        cache.put("key_app_locker_function_entrance_new", (store.prefs != null) ? (store.prefs.getBoolean("key_app_locker_function_entrance_new", true)) : true);
        cache.put("key_app_locker_recommend_dialog_pop", (store.prefs != null) ? (store.prefs.getBoolean("key_app_locker_recommend_dialog_pop", false)) : false);
        cache.put("key_app_locker_recommend_dialog_pop_time", (store.prefs != null) ? (store.prefs.getLong("key_app_locker_recommend_dialog_pop_time", 0)) : 0);
        // Defaults to 30000L when the key is absent. For example, getLong("key_clean_scan_time",
        // 0) after load() still returns 30000, because the map answers before the default is
        // consulted.
        cache.put("key_clean_scan_time", (store.prefs != null) ? (store.prefs.getLong("key_clean_scan_time", 30000L)) : 30000L);

        cache.put("key_big_folder_scan_upload", (store.prefs != null) ? (store.prefs.getBoolean("key_big_folder_scan_upload", false)) : false);
        // An upper-case key. HashMap and SharedPreferences keys are case-sensitive, so lookups
        // must use exactly this spelling.
        cache.put("KEY_DEEP_CACHE_SCAN_UPLOAD", (store.prefs != null) ? (store.prefs.getBoolean("KEY_DEEP_CACHE_SCAN_UPLOAD", false)) : false);

        cache.put("key_facebook_like_tigger_counter", (store.prefs != null) ? (store.prefs.getInt("key_facebook_like_tigger_counter", 0)) : 0);
        // Read as an int, unlike the neighbouring time values that are long, so getInt is the
        // matching getter for this key.
        cache.put("key_facebook_like_pop_up_time", (store.prefs != null) ? (store.prefs.getInt("key_facebook_like_pop_up_time", 0)) : 0);
        cache.put("key_facebook_like_last_pop_up_time", (store.prefs != null) ? (store.prefs.getLong("key_facebook_like_last_pop_up_time", 0)) : 0);
        cache.put("key_enter_home_activity_total_times", (store.prefs != null) ? (store.prefs.getInt("key_enter_home_activity_total_times", 0)) : 0);
        cache.put("key_power_saving_guide_pop_times", (store.prefs != null) ? (store.prefs.getInt("key_power_saving_guide_pop_times", 0)) : 0);
        cache.put("key_power_saving_guide_last_pop_time", (store.prefs != null) ? (store.prefs.getLong("key_power_saving_guide_last_pop_time", 0)) : 0);

        cache.put("setting_charge_has_operate", (store.prefs != null) ? (store.prefs.getBoolean("setting_charge_has_operate", false)) : false);
        cache.put("key_input_promote_pop_times", (store.prefs != null) ? (store.prefs.getInt("key_input_promote_pop_times", 0)) : 0);
        cache.put("key_input_promote_last_pop_time", (store.prefs != null) ? (store.prefs.getLong("key_input_promote_last_pop_time", 0)) : 0);

        cache.put("key_first_enter_home_guide", (store.prefs != null) ? (store.prefs.getBoolean("key_first_enter_home_guide", true)) : true);
        cache.put("key_finish_page_card_usage_sats_permission_last_show_time", (store.prefs != null) ? (store.prefs.getLong("key_finish_page_card_usage_sats_permission_last_show_time", 0)) : 0);
        cache.put("key_power_charge_function_enable", (store.prefs != null) ? (store.prefs.getBoolean("key_power_charge_function_enable", true)) : true);
        cache.put("key_app_lock_unlock_success_times", (store.prefs != null) ? (store.prefs.getInt("key_app_lock_unlock_success_times", 0)) : 0);
        cache.put("key_intruder_setting_changed", (store.prefs != null) ? (store.prefs.getBoolean("key_intruder_setting_changed", false)) : false);
        cache.put("key_is_enter_intruder_show_page", (store.prefs != null) ? (store.prefs.getBoolean("key_is_enter_intruder_show_page", false)) : false);
        cache.put("key_last_intruder_dialog_pop_time", (store.prefs != null) ? (store.prefs.getLong("key_last_intruder_dialog_pop_time", 0)) : 0);
        cache.put("key_intruder_dialog_pop_times", (store.prefs != null) ? (store.prefs.getInt("key_intruder_dialog_pop_times", 0)) : 0);
        cache.put("key_has_auto_create_power_boost_shortcut", (store.prefs != null) ? (store.prefs.getBoolean("key_has_auto_create_power_boost_shortcut", false)) : false);
        cache.put("key_ab_test_apple_plan", (store.prefs != null) ? (store.prefs.getBoolean("key_ab_test_apple_plan", false)) : false);
        cache.put("key_appsflyer_oninstallconversiondataloaded", (store.prefs != null) ? (store.prefs.getBoolean("key_appsflyer_oninstallconversiondataloaded", false)) : false);

        cache.put("key_notification_function_new_flag", (store.prefs != null) ? (store.prefs.getBoolean("key_notification_function_new_flag", true)) : true);
        cache.put("key_notification_function_visibility", (store.prefs != null) ? (store.prefs.getBoolean("key_notification_function_visibility", true)) : true);

        cache.put("key_has_auto_create_app_store_shortcut", (store.prefs != null) ? (store.prefs.getBoolean("key_has_auto_create_app_store_shortcut", false)) : false);
        cache.put("key_statistics_new_fb_sig_time", (store.prefs != null) ? (store.prefs.getLong("key_statistics_new_fb_sig_time", 0)) : 0);

        cache.put("key_exit_ad_today_show_times", (store.prefs != null) ? (store.prefs.getInt("key_exit_ad_today_show_times", 0)) : 0);
        cache.put("key_exit_ad_last_show_time", (store.prefs != null) ? (store.prefs.getLong("key_exit_ad_last_show_time", 0)) : 0);
        cache.put("key_first_install_open_clean", (store.prefs != null) ? (store.prefs.getBoolean("key_first_install_open_clean", true)) : true);

        // Runs only after every key above has been put in the map.
        ABTest.getInstance().init();
    }

    /**
     * Write-through: ensureEditor() prepares the wrapper's editor, the value is staged on it when
     * one exists, commitAsync() is called in either case, and the map is updated last. If editor
     * stays null, the value reaches only the map, where getBoolean returns it for the life of this
     * object.
     */
    public void putBoolean(String key, boolean value) {
        store.ensureEditor();
        if (store.editor != null) {
            store.editor.putBoolean(key, value);
        }
        store.commitAsync();
        // Updating the map after the commit call means getters return the new value as soon as
        // this method returns, whatever the state of the commit.
        cache.put(key, value);
    }

    /**
     * Same write-through steps as putBoolean, but the map then holds an Integer. Putting an int on
     * a key that load() cached as a Long makes a later getLong on that key throw
     * ClassCastException.
     */
    public void putInt(String key, int value) {
        store.ensureEditor();
        if (store.editor != null) {
            store.editor.putInt(key, value);
        }
        store.commitAsync();
        cache.put(key, value);
    }

    /**
     * Same steps, with the value boxed to Long. For example, putLong("key_boost_time", 5L)
     * followed by getLong("key_boost_time", 0L) returns 5 from the map.
     */
    public void putLong(String key, long value) {
        store.ensureEditor();
        if (store.editor != null) {
            store.editor.putLong(key, value);
        }
        store.commitAsync();
        cache.put(key, value);
    }

    /**
     * Same steps. A null value is also put in the map, and because containsKey is then true,
     * getString returns null instead of its def for that key.
     */
    public void putString(String key, String value) {
        store.ensureEditor();
        if (store.editor != null) {
            store.editor.putString(key, value);
        }
        store.commitAsync();
        cache.put(key, value);
    }

    // Getters answer from the cache first; a value read from the preferences is cached afterwards
    public boolean getBoolean(String key, boolean def) {
        // Uses containsKey rather than a null check on get, so a key mapped to null counts as a
        // hit. In getBoolean, getInt and getLong, unboxing that null throws NullPointerException.
        if (cache.containsKey(key)) {
            // The cast unboxes the stored object, which must be a Boolean, otherwise
            // ClassCastException is thrown.
            return (boolean) cache.get(key);
        }
        boolean retval = def;
        // With a null store, def is returned and nothing is cached, so a later call tries the
        // preferences again. With a store but null prefs, def itself is cached. For example,
        // getBoolean("x", true) caches true, and a later getBoolean("x", false) returns true.
        if (store != null) {
            if (store.prefs != null) {
                retval = store.prefs.getBoolean(key, def);
            }
            cache.put(key, retval);
        }
        return retval;
    }

    /**
     * Same lookup as getBoolean, and the cached object must be an Integer. For example, after
     * load(), getInt("key_rate_dialog_show_times", 7) returns 0 when the key was never saved,
     * since load() cached 0.
     */
    public int getInt(String key, int def) {
        if (cache.containsKey(key)) {
            return (int) cache.get(key);
        }
        int retval = def;
        if (store != null) {
            if (store.prefs != null) {
                retval = store.prefs.getInt(key, def);
            }
            cache.put(key, retval);
        }
        return retval;
    }

    /**
     * Same lookup, and the cached object must be a Long. This holds for every long key filled by
     * load(), including those whose default was written as an int literal.
     */
    public long getLong(String key, long def) {
        if (cache.containsKey(key)) {
            return (long) cache.get(key);
        }
        long retval = def;
        if (store != null) {
            if (store.prefs != null) {
                retval = store.prefs.getLong(key, def);
            }
            cache.put(key, retval);
        }
        return retval;
    }

    /**
     * Same lookup, but the String cast passes a cached null through, so this getter can return
     * null even when def is non-null.
     */
    public String getString(String key, String def) {
        if (cache.containsKey(key)) {
            return (String) cache.get(key);
        }
        String retval = def;
        if (store != null) {
            if (store.prefs != null) {
                retval = store.prefs.getString(key, def);
            }
            cache.put(key, retval);
        }
        return retval;
    }

    /**
     * The store comes from PrefsWrapper.getDefault for the given context. The cache starts empty
     * until load or a getter fills it.
     */
    public PreferenceCache(Context _cx) {
        this.context = _cx;
        this.store = PrefsWrapper.getDefault(_cx);
    }

    /**
     * Releases nothing. The map, store and context keep their contents, so the object remains
     * usable after this call.
     */
    @Override
    public void release() {

    }
}
