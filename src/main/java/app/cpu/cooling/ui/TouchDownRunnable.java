/*
 * Sends one ACTION_DOWN MotionEvent to the stored view, at getX()/getY() plus half its width and
 * height. autoClickTask pairs it with TouchUpRunnable to make a tap.
 */
package app.cpu.cooling.ui;

import android.view.MotionEvent;
import android.view.View;

public class TouchDownRunnable implements Runnable {

    public final View targetView;

    public TouchDownRunnable(CpuCoolerFragment cpuCoolerFragment, View button) {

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
            MotionEvent.ACTION_DOWN,
            left,
            top,
            0
        );
        targetView.dispatchTouchEvent(event);
    }
}
