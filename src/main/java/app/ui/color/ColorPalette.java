/*
 * Caches app colors in static fields, loaded once from resources, and picks a text color from a
 * ratio.
 */
package app.ui.color;

import android.support.v4.content.ContextCompat;
import android.content.Context;
import android.content.res.Resources;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;

public class ColorPalette {
    public static int red;
    public static int green;
    public static int textMain;
    public static int transparent;
    public static int neutralColor;
    public static int accentColor;

    static {
        // Runs the first time the class is used, so CleanApplication must already have its
        // instance set.
        Context context = CleanApplication.getInstance();
        Resources resources = context.getResources();
        red = resources.getColor(R.color.default_red);
        green = resources.getColor(R.color.default_green);
        resources.getColor(R.color.default_orange);
        textMain = resources.getColor(R.color.text_main_color);
        resources.getColor(R.color.default_white);
        transparent = resources.getColor(R.color.default_tran);
        // These two are fixed ARGB values rather than values read from resources.
        neutralColor = -10130056;
        accentColor = -15128770;
    }

    /**
     * Values below 0.7 get text_main_color and 0.7 or above get the cached red. For example, 0.5
     * gives the text color, while 0.75 and 0.9 both give red. NaN fails both comparisons, lands on
     * level 3 and so also gives red.
     */
    public static int colorForRatio(float value) {
        int ratioLevel;
        Context context = CleanApplication.getInstance();
        // Read fresh on every call, unlike red, which was cached when the class loaded.
        int textColor = ContextCompat.getColor(context, R.color.text_main_color);
        if (value < 0.7f) {
            ratioLevel = 1;
        } else if (value < 0.85f) {
            ratioLevel = 2;
        } else {
            ratioLevel = 3;
        }
        return ratioLevel == 2 || ratioLevel == 3 ? red : textColor;
    }
}
