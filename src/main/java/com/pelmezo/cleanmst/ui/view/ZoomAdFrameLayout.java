/*
 * Shrinks its whole content about its centre while pressed and eases it back on release. applyZoom
 * rebuilds the shared matrix from the stored centre and scale, and draw concatenates that matrix
 * before the children are painted. A press starts a 1 to 0.95 animation, and restoreScale runs
 * 0.95 back to 1 on release or cancel, calling applyZoom on each frame.
 */
package com.pelmezo.cleanmst.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.ui.base2.ZoomAdListener;

/**
 * 带缩放的广告页
 */
public class ZoomAdFrameLayout extends FrameLayout {

    public float zoomFraction;
    public Matrix matrix;
    public float scale = 1f;
    public int centerX, centerY;
    public boolean showShadow = true;
    public ZoomAdDrawListener drawListener;

    public ZoomAdFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clearing the skip-draw flag lets the overridden draw run for this group.
        setWillNotDraw(false);
        setWillNotCacheDrawing(false);

        new Camera();
        matrix = new Matrix();
    }

    public static void applyZoom(ZoomAdFrameLayout layout, float fraction, float scale, boolean showShadow) {
        layout.zoomFraction = fraction;
        layout.scale = scale;
        layout.showShadow = showShadow;
        layout.matrix.reset();
        layout.matrix.postScale(scale, scale);
        // The result is translate(centre) x scale x translate(-centre), which scales about the
        // centre. With centerX 200 and scale 0.95, x=0 maps to (0-200)*0.95+200 = 10.
        layout.matrix.preTranslate(-layout.centerX, -layout.centerY);
        layout.matrix.postTranslate(layout.centerX, layout.centerY);
        layout.invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.concat(matrix);
        super.draw(canvas);
        // A registered listener is cast to ZoomAdWithShadowFrameLayout after each draw, so only
        // that type may be registered.
        if (null != drawListener) {
            ((ZoomAdWithShadowFrameLayout) drawListener).applyZoom(zoomFraction, showShadow);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (MotionEvent.ACTION_DOWN == action) {
            ValueAnimator animator = ValueAnimator.ofFloat(1f, 0.95f);
            animator.setDuration(200);
            animator.addUpdateListener(new ZoomAdListener(this));
            animator.start();
        } else if (MotionEvent.ACTION_MOVE == action) {

        } else if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
            restoreScale();
        }
        // Returning false never takes the gesture from the children.
        return false;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        centerX = w / 2;
        centerY = h / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (MotionEvent.ACTION_DOWN == action) {
            // Claiming DOWN makes this view receive the later UP or CANCEL when no child took the
            // press.
            return true;
        } else if (MotionEvent.ACTION_MOVE == action) {

        } else if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
            restoreScale();
        }
        return false;
    }

    public final void restoreScale() {
        ValueAnimator animator = ValueAnimator.ofFloat(0.95f, 1f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                float fraction = animation.getAnimatedFraction();
                // The fraction runs from 0 to 1 over 200 ms, and the shadow flag stays false while
                // restoring.
                applyZoom(ZoomAdFrameLayout.this, fraction, value, false);
            }
        });
        animator.start();
    }

    public void setOnZoomAdDrawListener(ZoomAdDrawListener listener) {
        this.drawListener = listener;
    }

    public interface ZoomAdDrawListener {
    }
}
