/*
 * A ZoomFrameLayout that feeds every touch to the flip helper and always reports the touch as
 * consumed.
 */
package com.pelmezo.cleanmst.core.common.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ZoomItemLayout extends ZoomFrameLayout{
    public ZoomItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper's result is discarded; always returning true means the view claims every
        // gesture from its first down event onward.
        zoomHelper.onTouch(event);
        return true;
    }
}
