/*
 * A FrameLayout whose drawing and touches both pass through a FlipHelper. draw and onTouchEvent
 * give the helper the first turn, and the helper reaches the normal behaviour through the FlipHost
 * hooks draw2 and onTouch. computeScroll is forwarded each frame, and onSizeChanged keeps the
 * pivot centred while the helper is not scrolling. The depth setter and getter map onto the
 * helper's maximum angle.
 */
package com.pelmezo.cleanmst.core.common.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.view.effect.FlipHelper;

public class ZoomFrameLayout extends FrameLayout implements FlipHelper.FlipHost{
    public final FlipHelper zoomHelper = new FlipHelper(this);

    public ZoomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        zoomHelper.computeScroll();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The pivot is left alone during scrolling so that a resize does not move it mid-effect;
        // integer division centres it, e.g. 201 x 100 gives (100, 50).
        if (!zoomHelper.scrolling) {
            zoomHelper.pivotX = w / 2;
            zoomHelper.pivotY = h / 2;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        zoomHelper.draw(canvas);
    }

    @Override
    public void draw2(Canvas canvas) {
        // The FlipHost hook for plain drawing, calling the superclass because this class's draw
        // goes to the helper.
        super.draw(canvas);
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper's return value becomes this view's answer to whether the event is consumed.
        return zoomHelper.onTouch(event);
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // The hook that runs the normal FrameLayout touch handling.
        return super.onTouchEvent(event);
    }


    public void setMaxDepth(int depth){
        // The "depth" value is passed as the helper's maximum angle, and getMaxDepth reads it back
        // from maxAngle.
        zoomHelper.setMaxAngle(depth);
    }

    public int getMaxDepth(){
        return zoomHelper.maxAngle;
    }

}
