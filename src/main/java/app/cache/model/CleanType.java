package app.cache.model;

import com.pelmezo.cleanmst.R;

/**
 * The kinds of junk, in the order the list, its listeners and the size stats switch on.
 */
public enum CleanType {
    APP_CACHE(R.string.clean_type_app_cache, R.drawable.clean_item_sys_cache_icon),
    SYS_CACHE(R.string.clean_type_sys_cache, R.drawable.clean_item_sys_cache_icon),
    RESIDUE(R.string.clean_type_residue, R.drawable.clean_main_item_residue_icon),
    TEMP(R.string.clean_type_temp, R.drawable.clean_main_item_temp_file_icon),
    LOG(R.string.clean_type_log, R.drawable.clean_main_item_temp_file_icon),
    APK(R.string.clean_type_apk, R.drawable.clean_main_item_temp_file_icon),
    GALLERY(R.string.clean_type_gallery, R.drawable.clean_main_item_temp_file_icon),
    BIG_FILE(R.string.clean_type_big_file, R.drawable.clean_main_item_big_file_icon),
    AD(R.string.clean_type_ad, R.drawable.clean_main_item_ad_icon),
    MEMORY(R.string.clean_type_memory, R.drawable.boost_button_icon_boost);

    /** String id of the group title. */
    public final int title;
    public final int groupIconRes;
    /** Icon of an item that shows no picture of its own. */
    public final int iconRes;

    CleanType(int title, int iconRes) {
        this.title = title;
        this.groupIconRes = iconRes;
        this.iconRes = iconRes;
    }
}
