/*
 * Builds an ACTION_UP touch at the center of a view and dispatches it to that view, releasing the
 * press begun by TouchDownRunnable.
 */
package app.boost.ui;

import android.view.MotionEvent;
import android.view.View;

import com.pelmezo.cleanmst.functions.boost.fragment.BoostRunningFragment;

public class TouchUpRunnable implements Runnable {

    public final View view;


    public TouchUpRunnable(BoostRunningFragment fragment, View view) {
        this.view = view;
    }

    @Override
    public void run() {
        long downTime = System.currentTimeMillis();
        long eventTime = System.currentTimeMillis();
        // Uses the same formula as TouchDownRunnable, so the release lands where the press did as
        // long as the view has not moved in between.
        float x = (float) this.view.getWidth() / 2.0F + this.view.getX();
        float y = (float) this.view.getHeight() / 2.0F + this.view.getY();
        // It ends the press started by TouchDownRunnable.
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, x, y, 0);
        this.view.dispatchTouchEvent(event);
    }
}
