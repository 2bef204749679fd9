/*
 * A view that draws a filled circle whose diameter and color come from XML attributes. Its
 * measured size is diameter by diameter, whatever the parent asks for.
 */
package com.pelmezo.cleanmst.core.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.storage.StyleIds;

public class CommonColorableRoundView extends View {
    public int color;
    public int diameter;
    public float radius;

    public CommonColorableRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 of StyleIds.attrsPair is read as the diameter and index 1 as the color, which
        // defaults to -1, opaque white.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleIds.attrsPair);
        this.diameter = a.getDimensionPixelSize(0, 0);
        this.radius = this.diameter * 0.5f;
        this.color = a.getColor(1, -1);
        a.recycle();
    }

    public void onDraw(Canvas canvas) {
        // A missing diameter attribute leaves 0, which fails here at draw time.
        if (this.diameter == 0) {
            throw new RuntimeException("must set the diameter in xml");
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(this.color);
        paint.setStyle(Paint.Style.FILL);
        // Centered at (radius, radius) so the circle fills the square; a diameter of 40 draws at
        // (20, 20) with radius 20.
        canvas.drawCircle(this.radius, this.radius, this.radius, paint);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(this.diameter, this.diameter);
    }
}
