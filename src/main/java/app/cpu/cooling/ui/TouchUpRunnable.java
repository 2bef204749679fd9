/*
 * Sends one ACTION_UP MotionEvent to the stored view, at the same centre point TouchDownRunnable
 * uses. autoClickTask posts it 300 ms after the down event, so the button receives a complete
 * press.
 */
package app.cpu.cooling.ui;

import android.view.MotionEvent;
import android.view.View;

public class TouchUpRunnable implements Runnable {

    public final View targetView;

    public TouchUpRunnable(CpuCoolerFragment cpuCoolerFragment, View button) {
        targetView = button;
    }

    @Override
    public void run() {
        long downTime = System.currentTimeMillis();
        long eventTime = System.currentTimeMillis();
        float x = targetView.getX();
        float y = targetView.getY();
        float left = x + targetView.getWidth() / 2.0F;
        float top = y + targetView.getHeight() / 2.0F;
        MotionEvent event = MotionEvent.obtain(
            downTime,
            eventTime,
            MotionEvent.ACTION_UP,
            left,
            top,
            0
        );
        targetView.dispatchTouchEvent(event);
    }
}
