package memory.boost.accessibility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.WindowManager;

import app.boost.done.MemoryBoostActivity;

import com.pelmezo.cleanmst.R;

public class BoostSurfaceViewController {
    public final WindowManager windowManager;
    public MemoryBoostActivity surfaceView;

    public boolean isShowing = false;

    public BoostSurfaceViewController(Context context) {
        Context appContext = context.getApplicationContext();

        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater layoutInflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated against no root and not attached, so nothing is on screen until it
        // is added to the window manager.
        surfaceView = new MemoryBoostActivity(appContext, layoutInflater.inflate(R.layout.fragment_memory_boosting_surfaceview, null, false));
    }
}
