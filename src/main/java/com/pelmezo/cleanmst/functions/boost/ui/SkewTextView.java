/*
 * Measures the slant in onSizeChanged, stores it as skewOffset and adds it as top padding so the
 * text clears the raised right side. draw skews the canvas by tan(-18°), strokes a rounded outline
 * whose color follows the pressed state, then draws the text under the same transform.
 * onTouchEvent passes each down and up point to hitTest, which checks it against a parallelogram
 * raised by skewOffset on its right side.
 */
package com.pelmezo.cleanmst.functions.boost.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import app.storage2.MathUtils;

/**
 * Text view drawn skewed by 18 degrees with a rounded outline; touches only
 * count inside the skewed shape.
 */
public class SkewTextView extends TextView {

    public float skewOffset;
    public final RectF bounds = new RectF();
    public Paint strokePaint;

    public SkewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.strokePaint = new Paint(1); // ANTI_ALIAS_FLAG = 1
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(1.2f * getResources().getDisplayMetrics().density);
        this.strokePaint.setColor(-1593835521); // 0xa0ffffff
    }

    public final boolean hitTest(float x, float y) {
        float offsetY = -skewOffset;
        PointF topLeft = new PointF(0.0f, 0.0f);
        PointF topRight = new PointF((float) getWidth(), offsetY);
        PointF bottomRight = new PointF((float) getWidth(), ((float) getHeight()) + offsetY);
        PointF bottomLeft = new PointF(0.0f, (float) getHeight());

        if (x < topLeft.x || x > topRight.x) {
            return false;
        }

        // test top edge
        double[] topEdge = MathUtils.lineEquation(topLeft.x, topLeft.y, topRight.x, topRight.y);
        // Uses the two returned values as slope and intercept. For width 200 and skewOffset 50,
        // the top edge is y = -0.25x, so at x = 100 any point above y = -25 is rejected.
        if (y < topEdge[0] * x + topEdge[1]) {
            return false;
        }
        double[] bottomEdge = MathUtils.lineEquation(
                bottomLeft.x, bottomLeft.y, bottomRight.x, bottomRight.y
        );

        // test bottom edge
        return !(y > bottomEdge[0] * x + bottomEdge[1]);
    }

    @Override
    public void draw(Canvas canvas) {
        float offset = (float) (getPaddingTop() - getPaddingBottom());

        canvas.save();

        this.bounds.set(0.0f, offset, (float) getWidth(), (float) getHeight());
        // tan(-18°) is about -0.325, so each pixel to the right lifts content by about a third of
        // a pixel.
        canvas.skew(0.0f, (float) Math.tan(Math.toRadians(-18.0d)));
        this.strokePaint.setColor(isPressed() ? -1593835521 : -520093697); // 0xa0ffffff : 0xe0ffffff
        // The corner radius is 10% of the outline height, so a height of 60 gives 6.
        float strokeRadius = bounds.height() * 0.1f;
        canvas.drawRoundRect(bounds, strokeRadius, strokeRadius, this.strokePaint);
        super.draw(canvas);

        canvas.restore();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For width 200, atan(0.314) is about 0.304, which gives about 60.9. That is stored as
        // 73.1 and applied as 73 px of top padding.
        float distance = (float)
                (Math.atan(Math.toRadians(18.0d)) * ((double) getWidth()));
        if (distance != this.skewOffset) {
            this.skewOffset = distance * 1.2f;
            setPadding(
                    getPaddingLeft(),
                    (int) this.skewOffset,
                    getPaddingRight(),
                    getPaddingBottom()
            );
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // Masking with 255 drops the pointer index bits and leaves the action code.
        switch (event.getAction() & 255) {
            case MotionEvent.ACTION_DOWN:
                boolean hitTest = hitTest(event.getX(), event.getY());
                setPressed(hitTest);
                result = hitTest;
                break;

            // A click fires only if the finger lifts inside the shape, and pressed is cleared
            // either way. Other actions, including cancel, return false and leave pressed
            // unchanged.
            case MotionEvent.ACTION_UP:
                result = hitTest(event.getX(), event.getY());
                if (result) {
                    performClick();
                }
                setPressed(false);
                break;
        }

        return result;
    }
}
