/*
 * Builds an ACTION_DOWN touch at the center of a view and dispatches it straight to that view,
 * starting a press without any real touch. TouchUpRunnable sends the matching release.
 */
package app.boost.ui;

import android.view.MotionEvent;
import android.view.View;

import com.pelmezo.cleanmst.functions.boost.fragment.BoostRunningFragment;

public class TouchDownRunnable implements Runnable {
    public final View view;

    public TouchDownRunnable(BoostRunningFragment fragment, View view) {
        this.view = view;
    }

    @Override
    public void run() {
        long downTime = System.currentTimeMillis();
        long eventTime = System.currentTimeMillis();
        // Half the size plus getX/getY, the view's position in its parent. Example: width 200 at x
        // 40 gives x 140.
        float x = (float) this.view.getWidth() / 2.0F + this.view.getX();
        float y = (float) this.view.getHeight() / 2.0F + this.view.getY();
        // Meta state 0 means no modifier keys.
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, x, y, 0);
        this.view.dispatchTouchEvent(event);
    }
}
