/*
 * Builds the cleaning view from the fragment_clearing_cache_surfaceview layout with the
 * application context, keeping it with the WindowManager service and an attached flag that starts
 * false.
 */
package app.clearing.cache;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.pelmezo.cleanmst.R;

public class ClearingCacheWindow {
    public ClearingCacheView view;
    public boolean attached;
    public final WindowManager windowManager;

    public ClearingCacheWindow(Context context) {
        this.attached = false;
        Context appContext = context.getApplicationContext();
        this.windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.view = new ClearingCacheView(
                appContext, inflater.inflate(R.layout.fragment_clearing_cache_surfaceview, null, false));
    }
}
