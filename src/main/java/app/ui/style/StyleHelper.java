package app.ui.style;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class StyleHelper {
    /**
     * Fonts by family number and Typeface style. The app ships no font files, so every family is
     * the system sans-serif.
     */
    public static class FontHolder {
        public static Typeface loadTypeface(Context context, int family, int style) {
            return Typeface.create(Typeface.SANS_SERIF, style);
        }

        /** Sets the family on a TextView, or on every TextView inside a ViewGroup. */
        public static void applyFont(View view, int family) {
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(loadTypeface(view.getContext(), family, Typeface.NORMAL));
            } else if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    applyFont(group.getChildAt(i), family);
                }
            }
        }
    }
}
