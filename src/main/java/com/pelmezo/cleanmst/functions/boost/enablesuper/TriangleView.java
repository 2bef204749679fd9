/*
 * Draws a small white filled triangle pointing down from the view's top-left corner. Its size is
 * set in dp and converted to pixels at draw time.
 */
package com.pelmezo.cleanmst.functions.boost.enablesuper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TriangleView extends View {

    public Paint fillPaint;
    public Path trianglePath;
    public int sizeDp = 15;
    public float density;
    public float sizePx;

    public TriangleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The fill paint and path are created once here and reused by every onDraw.
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        trianglePath = new Path();
        density = context.getResources().getDisplayMetrics().density;

    }

    @Override
    public void onDraw(Canvas canvas) {

        // The vertices are (0,0), (size/2, size/2) and (size, 0). At density 2, 15 dp gives 30 px,
        // so the apex sits at (15, 15) and the triangle is 30 px wide and 15 px tall, whatever the
        // view's own size.
        sizePx = sizeDp * density;
        trianglePath.moveTo(0, 0);
        trianglePath.lineTo(sizePx / 2, sizePx / 2);
        trianglePath.lineTo(sizePx, 0);
        trianglePath.lineTo(0, 0);
        trianglePath.close();
        canvas.drawPath(trianglePath, fillPaint);
    }
}
