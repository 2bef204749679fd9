/*
 * Keeps the display density and pixel size in static fields set by updateDensity, and converts dp
 * to pixels with that cached density. Until updateDensity has run, dpToPx uses a density of 1.0.
 * Also draws a Drawable into a Bitmap.
 */
package app.storage2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class DensityUtils {
    public static float density = 1.0f;
    /**
     * The display's size in pixels, 0 until updateDensity runs with a context.
     */
    public static int screenWidth, screenHeight;
    /**
     * Rounds by adding 0.5 before truncating: density 2.75 and 10 dp give 27.5 + 0.5, which is 28
     * px.
     */
    public static int dpToPx(float dp) {
        return (int) ((density * dp) + 0.5f);
    }

    public static void updateDensity(Context context) {
        // A null context or missing resources leaves all three values unchanged.
        if (context != null && context.getResources() != null) {
            density = context.getResources().getDisplayMetrics().density;
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        }
    }

    /**
     * A bitmap of the drawable at its intrinsic size (at least 1 x 1 pixel).
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // An existing bitmap is returned directly rather than drawn again.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, which Math.max turns into 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
