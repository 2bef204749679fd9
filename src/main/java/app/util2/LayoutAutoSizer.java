package app.util2;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.pelmezo.cleanmst.ui.shortcut.ShortcutPowerBoostActivity;

/** A layout auto sizer. */
public class LayoutAutoSizer {
    public View view;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public boolean firstLayout = true;
    public LayoutCallback callback;
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            final boolean positionChanged = view.getLeft() != left || view.getRight() != right
                    || view.getTop() != top || view.getBottom() != bottom;
            boolean sizeChanged = true;
            // Only a BannerLayoutCallback is accepted here; any other callback type fails the
            // cast.
            if (positionChanged && callback != null) {
                final int newWidth = view.getRight() - view.getLeft();
                final int oldWidth = right - left;
                final int newHeight = view.getBottom() - view.getTop();
                final int oldHeight = bottom - top;
                sizeChanged = newWidth != oldWidth || newHeight != oldHeight;
                ShortcutPowerBoostActivity.ContentHolder.BannerLayoutCallback bannerCallback =
                        (ShortcutPowerBoostActivity.ContentHolder.BannerLayoutCallback) callback;
                if (sizeChanged) {
                    // Keep the banner at a 980:484 aspect ratio
                    ViewGroup.LayoutParams layoutParams = bannerCallback.this$1.bannerView.getLayoutParams();
                    // The banner height follows its current width at 980:484. A width of 980 gives
                    // 484, and a width of 1080 gives 533 after integer division.
                    layoutParams.height = bannerCallback.this$1.bannerView.getWidth() * 484 / 980;
                    bannerCallback.this$1.bannerView.setLayoutParams(layoutParams);
                }
            }
            // The stored bounds are refreshed on every layout, so the next pass compares against
            // this one.
            firstLayout = false;
            left = view.getLeft();
            top = view.getTop();
            right = view.getRight();
            bottom = view.getBottom();
        }
    };

    /**
     * The bounds start at the view's current values. The first layout only triggers a resize if
     * they differ from these.
     */
    public LayoutAutoSizer(View view, LayoutCallback callback) {
        this.view = view;
        left = view.getLeft();
        top = this.view.getTop();
        right = this.view.getRight();
        bottom = this.view.getBottom();
        this.callback = callback;
    }
}
