/*
 * Draws an animated swipe hint: a short horizontal track in two colors split at the moving finger
 * position, with a dot on the finger and a hand image below it. onSizeChanged builds one repeating
 * ValueAnimator that writes fingerX and invalidates. onDraw paints everything from fingerX, and
 * the detach and attach callbacks cancel and restart that animator.
 */
package com.pelmezo.cleanmst.functions.boost.accessibility;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.storage2.DensityUtils;

import com.pelmezo.cleanmst.R;

public class AccessibilityGuideFingerMoveView extends View {

    /**
     * Current x of the dot and hand in pixels, written only by the animator and ranging from
     * CIRCLE_RADIUS to CIRCLE_RADIUS + TRACK_LENGTH.
     */
    public int fingerX;
    public int lineColor;
    public int circleColor;
    public Paint paint;
    public ValueAnimator animator;
    public Bitmap handBitmap;

    // 轨迹长度
    public static final int TRACK_LENGTH = DensityUtils.dpToPx(16f);
    // 轨迹线条宽度
    public static final int LINE_STROKE_WIDTH = DensityUtils.dpToPx(2f);
    // 轨迹高度
    public static final int LINE_HEIGHT = DensityUtils.dpToPx(10f);
    // 小圆半径
    public static final int CIRCLE_RADIUS = DensityUtils.dpToPx(5f);

    public AccessibilityGuideFingerMoveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccessibilityGuideFingerMoveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        handBitmap = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.drawable.accessibility_guide_hand);
        Resources resources = getResources();
        lineColor = resources.getColor(R.color.accessibility_finger_move_anim_line_color);
        circleColor = resources.getColor(R.color.accessibility_finger_move_anim_circle_color);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Stroke width and color are set on every pass because one Paint serves the lines, the dot
        // and the bitmap.
        paint.setStrokeWidth(LINE_STROKE_WIDTH);
        paint.setColor(lineColor);
        canvas.drawLine(fingerX, LINE_HEIGHT / 2, CIRCLE_RADIUS + TRACK_LENGTH, LINE_HEIGHT / 2,
                paint);

        paint.setColor(circleColor);
        // The swept part starts at CIRCLE_RADIUS rather than 0, so the dot at its leftmost
        // position is not clipped by the view edge.
        canvas.drawLine(CIRCLE_RADIUS, LINE_HEIGHT / 2, fingerX, LINE_HEIGHT / 2, paint);

        canvas.drawCircle(fingerX, LINE_HEIGHT / 2, CIRCLE_RADIUS, paint);

        // The bitmap's top-left corner sits on the dot's centre, so the hand hangs below and to
        // the right of it.
        canvas.drawBitmap(handBitmap, fingerX, LINE_HEIGHT / 2, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Later size changes keep the existing animator, so a relayout does not restart the
        // motion.
        if (animator != null) {
            return;
        }
        // Example: halfway through the one-second cycle fingerX is CIRCLE_RADIUS + TRACK_LENGTH /
        // 2, that is 5dp + 8dp in pixels.
        animator = ValueAnimator.ofInt(CIRCLE_RADIUS, CIRCLE_RADIUS + TRACK_LENGTH);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fingerX = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(1000);
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the update listener from invalidating a view that is no longer on
        // screen.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
