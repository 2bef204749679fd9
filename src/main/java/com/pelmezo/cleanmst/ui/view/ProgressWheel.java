package com.pelmezo.cleanmst.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring with an arc: while spinning a fixed arc turns round; otherwise the arc grows to the
 * progress set, at the spin speed, and the callback hears each step.
 */
public class ProgressWheel extends View {

    public interface ProgressCallback {
        void onProgress(float progress);
    }

    public boolean spinning;
    public float progress;
    public float targetProgress;
    /** Turns per second. */
    public float spinSpeed = 0.75f;
    public ProgressCallback callback;

    public final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();
    public float angle;
    public long lastTime;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = 3 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(width);
        rimPaint.setColor(0x332196F3);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(width);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(0xFF2196F3);
    }

    public void setCallback(ProgressCallback callback) {
        this.callback = callback;
    }

    public void setSpinSpeed(float spinSpeed) {
        this.spinSpeed = spinSpeed;
    }

    public void startSpinning() {
        spinning = true;
        lastTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    /**
     * Stops spinning and lets the arc run to the given progress, from 0 to 1.
     */
    public void setProgress(float progress) {
        spinning = false;
        targetProgress = Math.max(0f, Math.min(1f, progress));
        lastTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = rimPaint.getStrokeWidth();
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);

        long now = SystemClock.uptimeMillis();
        float step = (now - lastTime) / 1000f * spinSpeed;
        lastTime = now;
        if (spinning) {
            angle = (angle + step * 360f) % 360f;
            canvas.drawArc(bounds, angle - 90f, 90f, false, barPaint);
            postInvalidateOnAnimation();
            return;
        }
        if (progress != targetProgress) {
            progress = progress < targetProgress ? Math.min(targetProgress, progress + step)
                    : Math.max(targetProgress, progress - step);
            if (callback != null) {
                callback.onProgress(progress);
            }
            if (progress != targetProgress) {
                postInvalidateOnAnimation();
            }
        }
        canvas.drawArc(bounds, -90f, progress * 360f, false, barPaint);
    }
}
