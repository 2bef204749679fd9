/*
 * Watches a view's bounds through a global layout listener. When the size changes and a callback
 * is set, it sets the height from the width. After every layout it stores the current bounds, so
 * the next pass compares against the latest layout.
 */
package app.util2;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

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
            // Moving the view without resizing it also counts as changed here; the width and
            // height check below filters that case out.
            final boolean positionChanged = view.getLeft() != left || view.getRight() != right
                    || view.getTop() != top || view.getBottom() != bottom;
            boolean sizeChanged = true;
            // The view is the banner: a callback only switches the resize on.
            if (positionChanged && callback != null) {
                final int newWidth = view.getRight() - view.getLeft();
                final int oldWidth = right - left;
                final int newHeight = view.getBottom() - view.getTop();
                final int oldHeight = bottom - top;
                // For example, bounds going from 0..980 to 100..1080 is a move with the same
                // width, so the height is left alone.
                sizeChanged = newWidth != oldWidth || newHeight != oldHeight;
                if (sizeChanged) {
                    // Keep the banner at a 980:484 aspect ratio
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    // Integer division truncates: a width of 1000 gives 484000 / 980 = 493.
                    layoutParams.height = view.getWidth() * 484 / 980;
                    view.setLayoutParams(layoutParams);
                }
            }
            firstLayout = false;
            // The stored bounds are updated even when nothing changed or no callback is set.
            left = view.getLeft();
            top = view.getTop();
            right = view.getRight();
            bottom = view.getBottom();
        }
    };

    public LayoutAutoSizer(View view, LayoutCallback callback) {
        this.view = view;
        left = view.getLeft();
        top = this.view.getTop();
        right = this.view.getRight();
        bottom = this.view.getBottom();
        this.callback = callback;
    }
}
