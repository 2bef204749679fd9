package app.storage2;

import android.content.Context;

public class DensityUtils {
    /**
     * Stays 1.0 until updateDensity runs with a context.
     */
    public static float density = 1.0f;
    /**
     * Rounds to the nearest pixel: 10dp at density 2.625 is 26.25, plus 0.5, truncated to 26.
     */
    public static int dpToPx(float dp) {
        return (int) ((density * dp) + 0.5f);
    }

    public static void updateDensity(Context context) {
        if (context != null && context.getResources() != null) {
            density = context.getResources().getDisplayMetrics().density;
        }
    }
}
