/*
 * Watches touches that pass through this layout and reports a home_up_slide analytics event when a
 * gesture ends more than 100 dp above where it started. It returns whatever the superclass
 * decides, so touch dispatch is unchanged.
 */
package com.pelmezo.cleanmst.main.home.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import app.stats.Analytics;
import app.stats.event.StatEvent;
import app.storage2.log.Logger;

public class HomePageLayout extends LinearLayout {

  public static final String TAG = HomePageLayout.class.getSimpleName();

  // 滑动超过这个距离，认为是向上滑动
  public float SLIDE_UP_THRESHOLD;

  public final PointF touchDownPoint = new PointF();

  public HomePageLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    // 100 dp in pixels, e.g. 200 at density 2.0.
    SLIDE_UP_THRESHOLD = 100.f * getResources().getDisplayMetrics().density;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {

    final int action = event.getAction();

    // Masking drops the pointer-index bits so that only the action kind is compared.
    switch (action & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        touchDownPoint.set(event.getX(), event.getY());
        break;

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        final float yDistance = event.getY() - touchDownPoint.y;

        Logger.log(TAG, "moveDistance: " + yDistance + ", mSlideUpThreshold: " + SLIDE_UP_THRESHOLD);
        // Screen y grows downward, so an upward swipe gives a negative distance. A touch down at
        // 800 and up at 500 gives -300, which passes a 200-pixel threshold.
        if (yDistance < 0 && Math.abs(yDistance) > SLIDE_UP_THRESHOLD) {
          // 上滑
          Logger.log(TAG, "statistics slide up!");
          StatEvent statEvent = new StatEvent();
          statEvent.eventName = "home_up_slide";
          Analytics.report(statEvent);
        }
    }
    return super.onInterceptTouchEvent(event);
  }

}
