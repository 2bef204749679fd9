package app.notification.state;

import com.pelmezo.cleanmst.R;

/**
 * Drawable ids of one toggle skin as the toggle settings list shows them. Every skin uses the same bell for sound.
 */
public class ToggleIconSet {
    public int previewBackground;
    public int icon;
    public int cpu;
    public int flashlight;
    public int brightness;
    public int custom;
    public int wifi;
    public int data;
    public int camera;
    public int calendar;
    public int rotate;
    public int sound = R.drawable.notification_toggle_bell;
}
