package app.ui.style;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

public interface StyleProvider {
    void applyFont(View view, int family);

    Typeface loadTypeface(Context context, int family, int style);
}
