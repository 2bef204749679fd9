/*
 * Draws an ad label as a text view with a filled right-angled triangle behind its text, covering
 * the top-left half of the view. The path is rebuilt on each size change and painted before the
 * text, so the text stays on top. The triangle's colour starts as the default white and can be
 * changed later.
 */
package com.pelmezo.cleanmst.core.ad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.pelmezo.cleanmst.R;

/**
 * AdTagView.java
 * <p>
 * 广告Label
 */

public class AdTagView extends AppCompatTextView {
    public final Path trianglePath = new Path();
    public final Paint trianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AdTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trianglePaint.setStyle(Paint.Style.FILL);
        setTriangleColor(getResources().getColor(R.color.default_white));
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawPath(trianglePath, trianglePaint);
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        trianglePath.reset();
        // For a 40×20 view the corners are (0,0), (0,20) and (40,0), so the diagonal runs from
        // bottom-left to top-right.
        trianglePath.moveTo(0, 0);
        trianglePath.lineTo(0, h);
        trianglePath.lineTo(w, 0);
        trianglePath.close();
    }
    
    public void setTriangleColor(int color) {
        trianglePaint.setColor(color);
        // Redraws at once so the new colour shows without waiting for another draw trigger.
        invalidate();
    }
}
