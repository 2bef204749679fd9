/*
 * Draws one round-capped stroked arc centred in the view. The arc runs on a 300-degree track that
 * starts at 120 degrees, clockwise from three o'clock, which leaves a 60-degree gap at the bottom.
 * setCurProcess turns a step count into stepAngle and sweepAngle, and onDraw reads them together
 * with color, arcWidth and drawAll on every redraw; drawAll swaps the arc for a full circle.
 */
package com.pelmezo.cleanmst.main.home.ab.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ArcView extends View {
    /**
     * Upper bound for setCurProcess; each step is 300 / maxProcess degrees, which is 3 degrees at
     * 100.
     */
    public int maxProcess = 100;
    public int color = 0xFFE3E8F1;
    public int arcWidth = 12;
    public float sweepAngle = 300.0f;
    public float stepAngle;
    public int curProcess = 1;
    public Paint paint = new Paint();
    public RectF arcRect;
    public float arcSize = 0;
    public boolean drawAll = false;

    public ArcView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        float scale = getResources().getDisplayMetrics().density;

        // 214 dp as whole pixels: at density 2.0 that is 428.5, truncated to 428. It is the side
        // of the square the arc is drawn in.
        this.arcSize = (int) (214 * scale + 0.5f);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        arcRect = new RectF();
    }

    public ArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(color);
        float density = getResources().getDisplayMetrics().density;
        // arcWidth is in dp and is converted on every draw, e.g. 12 dp at density 3.0 gives 36 px.
        paint.setStrokeWidth((int) (arcWidth * density + 0.5f));

        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;

        if (arcSize < 0) arcSize = -arcSize;
        float startX = centerX - arcSize / 2;
        float startY = centerY - arcSize / 2;

        float stopX = centerX + arcSize / 2;
        float stopY = centerY + arcSize / 2;

        arcRect.left = startX;
        arcRect.top = startY;
        arcRect.right = stopX;
        arcRect.bottom = stopY;

        float start = 0, sweep;
        if(drawAll) {
            start = 0;
            sweep = 360;
        } else{
            // The first step is skipped. setCurProcess(51) gives start 123 and sweep 150, ending
            // at 273, so with maxProcess 100 the arc ends at 120 + 3 × curProcess.
            start = 120 + stepAngle;
            sweep = sweepAngle;
        }

        canvas.drawArc(arcRect, start, sweep, false, paint);
    }

    public int getCurProcess() {
        return curProcess;
    }

    public void setArcWidth(int arcWidth) {
        this.arcWidth = arcWidth;
        postInvalidate();
    }

    public void setColor(int color) {
        this.color = color;
        postInvalidate();
    }

    public void setCurProcess(int curProcess) {
        // Values above maxProcess are dropped without a redraw, and the previous angles stay.
        if(curProcess > maxProcess)
            return ;

        this.curProcess = curProcess;
        this.sweepAngle = (curProcess - 1) * 1f / maxProcess * 300;
        this.stepAngle = 1f / maxProcess * 300;

        postInvalidate();
    }

    /**
     * Takes effect only at the next redraw, since no invalidate is posted here.
     */
    public void setDrawAll(boolean drawAll) {
        this.drawAll = drawAll;
    }
}
