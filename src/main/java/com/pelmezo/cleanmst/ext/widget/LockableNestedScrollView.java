/*
 * A NestedScrollView whose touch scrolling can be switched off. While scrollable is false,
 * intercept and touch handling both return false, so this view neither takes nor consumes
 * gestures. Scrolling starts enabled.
 */
package com.pelmezo.cleanmst.ext.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LockableNestedScrollView extends NestedScrollView {
  public boolean scrollable;

  public LockableNestedScrollView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    this.scrollable = true;
  }

  public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
    return scrollable ? super.onInterceptTouchEvent(motionEvent) : false;
  }

  public boolean onTouchEvent(MotionEvent motionEvent) {
    return scrollable ? super.onTouchEvent(motionEvent) : false;
  }

  public void setScrollable(boolean scrollable) {
    this.scrollable = scrollable;
  }
}
