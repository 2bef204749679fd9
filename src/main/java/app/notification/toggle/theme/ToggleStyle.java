/*
 * Defines five fixed sets of drawable resource ids for notification toggles as static presets. The
 * presets differ only in the background and in the icon, flashlight, wifi, data and rotate
 * variants, which are themed per preset. Each preset is built by one positional constructor that
 * takes 21 ints; it copies 17 of them into public fields and keeps none of the others. Callers
 * pick a preset and read its fields; nothing is computed.
 */
package app.notification.toggle.theme;

import com.pelmezo.cleanmst.R;

public class ToggleStyle {

    /**
     * Plain preset: uses the alpha background and the unprefixed icon, and puts the green_
     * drawables in the flashlight, wifi, data and rotate accent slots.
     */
    public static final ToggleStyle plain = new ToggleStyle(
        R.drawable.toggle_notification_background_alpha,

        R.drawable.notification_toggle_icon,
        R.drawable.notification_toggle_boost,
        R.drawable.notification_toggle_cpu,
        R.drawable.notification_toggle_cpu_over,
        R.drawable.notification_toggle_green_flashlight,
        R.drawable.notification_toggle_flashlight,
        R.drawable.notification_toggle_brigntness,
        R.drawable.notification_toggle_brigntness_manual,
        R.drawable.notification_toggle_custom,
        R.drawable.notification_toggle_green_wifi,
        R.drawable.notification_toggle_wifi,
        R.drawable.notification_toggle_green_data,
        R.drawable.notification_toggle_data,
        R.drawable.notification_toggle_camera,
        R.drawable.notification_toggle_cal,
        R.drawable.notification_toggle_green_rotate,
        R.drawable.notification_toggle_rotate,
        R.drawable.notification_toggle_bell,
        R.drawable.notification_toggle_bell_shock,
        R.drawable.notification_toggle_mute
    );


    /**
     * Pink preset: shares plain's alpha background, and uses pink_ drawables for the icon and the
     * four accent slots.
     */
    public static final ToggleStyle pink = new ToggleStyle(
        R.drawable.toggle_notification_background_alpha,

        R.drawable.notification_toggle_pink_icon,
        R.drawable.notification_toggle_boost,
        R.drawable.notification_toggle_cpu,
        R.drawable.notification_toggle_cpu_over,
        R.drawable.notification_toggle_pink_flashlight,
        R.drawable.notification_toggle_flashlight,
        R.drawable.notification_toggle_brigntness,
        R.drawable.notification_toggle_brigntness_manual,
        R.drawable.notification_toggle_custom,
        R.drawable.notification_toggle_pink_wifi,
        R.drawable.notification_toggle_wifi,
        R.drawable.notification_toggle_pink_data,
        R.drawable.notification_toggle_data,
        R.drawable.notification_toggle_camera,
        R.drawable.notification_toggle_cal,
        R.drawable.notification_toggle_pink_rotate,
        R.drawable.notification_toggle_rotate,
        R.drawable.notification_toggle_bell,
        R.drawable.notification_toggle_bell_shock,
        R.drawable.notification_toggle_mute
    );

    /**
     * Black preset: the only preset with the white background, with black_ drawables in the icon
     * and accent slots.
     */
    public static final ToggleStyle black = new ToggleStyle(
        R.drawable.toggle_notification_background_white,

        R.drawable.notification_toggle_black_icon,
        R.drawable.notification_toggle_boost,
        R.drawable.notification_toggle_cpu,
        R.drawable.notification_toggle_cpu_over,
        R.drawable.notification_toggle_black_flashlight,
        R.drawable.notification_toggle_flashlight,
        R.drawable.notification_toggle_brigntness,
        R.drawable.notification_toggle_brigntness_manual,
        R.drawable.notification_toggle_custom,
        R.drawable.notification_toggle_black_wifi,
        R.drawable.notification_toggle_wifi,
        R.drawable.notification_toggle_black_data,
        R.drawable.notification_toggle_data,
        R.drawable.notification_toggle_camera,
        R.drawable.notification_toggle_cal,
        R.drawable.notification_toggle_black_rotate,
        R.drawable.notification_toggle_rotate,
        R.drawable.notification_toggle_bell,
        R.drawable.notification_toggle_bell_shock,
        R.drawable.notification_toggle_mute
    );
    
    /**
     * Silver preset: uses the black background, with silver_ drawables in the icon and accent
     * slots.
     */
    public static final ToggleStyle silver = new ToggleStyle(
        R.drawable.toggle_notification_background_black,
    
        R.drawable.notification_toggle_silver_icon,
        R.drawable.notification_toggle_boost,
        R.drawable.notification_toggle_cpu,
        R.drawable.notification_toggle_cpu_over,
        R.drawable.notification_toggle_silver_flashlight,
        R.drawable.notification_toggle_flashlight,
        R.drawable.notification_toggle_brigntness,
        R.drawable.notification_toggle_brigntness_manual,
        R.drawable.notification_toggle_custom,
        R.drawable.notification_toggle_silver_wifi,
        R.drawable.notification_toggle_wifi,
        R.drawable.notification_toggle_silver_data,
        R.drawable.notification_toggle_data,
        R.drawable.notification_toggle_camera,
        R.drawable.notification_toggle_cal,
        R.drawable.notification_toggle_silver_rotate,
        R.drawable.notification_toggle_rotate,
        R.drawable.notification_toggle_bell,
        R.drawable.notification_toggle_bell_shock,
        R.drawable.notification_toggle_mute
    );
    
    /**
     * Golden preset: shares silver's black background, with golden_ drawables in the icon and
     * accent slots.
     */
    public static final ToggleStyle golden = new ToggleStyle(
        R.drawable.toggle_notification_background_black,
        
        R.drawable.notification_toggle_golden_icon,
        R.drawable.notification_toggle_boost,
        R.drawable.notification_toggle_cpu,
        R.drawable.notification_toggle_cpu_over,
        R.drawable.notification_toggle_golden_flashlight,
        R.drawable.notification_toggle_flashlight,
        R.drawable.notification_toggle_brigntness,
        R.drawable.notification_toggle_brigntness_manual,
        R.drawable.notification_toggle_custom,
        R.drawable.notification_toggle_golden_wifi,
        R.drawable.notification_toggle_wifi,
        R.drawable.notification_toggle_golden_data,
        R.drawable.notification_toggle_data,
        R.drawable.notification_toggle_camera,
        R.drawable.notification_toggle_cal,
        R.drawable.notification_toggle_golden_rotate,
        R.drawable.notification_toggle_rotate,
        R.drawable.notification_toggle_bell,
        R.drawable.notification_toggle_bell_shock,
        R.drawable.notification_toggle_mute
    );

    
    /**
     * Drawable id for the toggle background, taken from the first constructor argument.
     */
    public int backgroundRes;
    
    public int iconRes;
    /**
     * Filled from the argument right after the icon, which is the boost drawable in every preset.
     */
    public int rubberesRes;
    /**
     * Holds the cpu drawable; the cpu_over argument that follows it is not kept.
     */
    public int processorRes;
    /**
     * Despite the name, each *GreenRes field holds the preset's themed variant, for example
     * notification_toggle_pink_flashlight in pink. The matching field without Green holds the
     * drawable that all presets share.
     */
    public int flashlightGreenRes;
    public int flashlightRes;
    public int wifiGreenRes;
    public int wifiRes;
    public int mobilDataGreenRes;
    public int mobilDataRes;
    /**
     * cameraRes and calendarRes get the same camera and cal drawables in all five presets, as do
     * the bell, bell_shock and mute fields below.
     */
    public int cameraRes;
    public int calendarRes;
    public int rotateGreenRes;
    public int rotateRes;
    public int bellRes;
    public int bellShockRes;
    public int muteRes;

    // The brightness and custom resources are accepted but not stored.
    public ToggleStyle(
        int backgroundRes,
    
        int iconRes,
        int rubberesRes,
        int processorRes,
        int processorUseRes,
        int flashlightGreenRes,
        int flashlightRes,
        int brightnessRes,
        int brightnessManualRes,
        int customRes,
        int wifiGreenRes,
        int wifiRes,
        int mobilDataGreenRes,
        int mobilDataRes,
        int cameraRes,
        int calendarRes,
        int rotateGreenRes,
        int rotateRes,
        int bellRes,
        int bellShockRes,
        int muteRes) 
    {
        // Every parameter is an int, so a preset that swaps two arguments still compiles; each
        // preset's list must follow this parameter order exactly. processorUseRes is also accepted
        // and not stored.
        this.backgroundRes = backgroundRes;
    
        this.iconRes = iconRes;
        this.rubberesRes = rubberesRes;
        this.processorRes = processorRes;
        this.flashlightGreenRes = flashlightGreenRes;
        this.flashlightRes = flashlightRes;
        this.wifiGreenRes = wifiGreenRes;
        this.wifiRes = wifiRes;
        this.mobilDataGreenRes = mobilDataGreenRes;
        this.mobilDataRes = mobilDataRes;
        this.cameraRes = cameraRes;
        this.calendarRes = calendarRes;
        this.rotateGreenRes = rotateGreenRes;
        this.rotateRes = rotateRes;
        this.bellRes = bellRes;
        this.bellShockRes = bellShockRes;
        this.muteRes = muteRes;
    }
}
