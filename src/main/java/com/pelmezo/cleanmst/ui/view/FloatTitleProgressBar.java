/*
 * A horizontal bar filled with a white gradient from the left edge to progress × width.
 * onSizeChanged builds the gradient across the full width and sets the stroke to the view height,
 * so the line drawn in onDraw fills the view vertically. setProgress clamps the value, scales the
 * gradient to the filled part and redraws.
 */
package com.pelmezo.cleanmst.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class FloatTitleProgressBar extends View {
    public Paint paint;
    public float progress;
    public LinearGradient gradient;
    public Matrix matrix;

    public FloatTitleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        paint.setColor(0xffffffff);
        matrix = new Matrix();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A thick line through the vertical centre; because the stroke width equals the height, it
        // covers the whole height, so progress 0.4 on a 200 px wide view fills 0 to 80.
        canvas.drawLine(0, getHeight() / 2, getWidth() * progress, getHeight() / 2, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        gradient = new LinearGradient(0, getHeight() / 2, getWidth(), getHeight() / 2, 0x19ffffff,
                0x80ffffff, Shader.TileMode.CLAMP);
        paint.setStrokeWidth(getHeight());
        paint.setShader(gradient);
    }

    public void setProgress(float progress) {
        // Clamped to the range 0 to 1: 1.5 becomes 1 and -0.2 becomes 0.
        progress = Math.max(0, Math.min(progress, 1));
        this.progress = progress;

        // Scaling the shader horizontally by progress squeezes the full gradient into the filled
        // length, so the bar runs from faint to stronger white across the part that is drawn.
        matrix.setScale(progress, 1.0f);
        // A progress value set before the first size change builds the gradient from the view's
        // current size.
        if (gradient == null) {
            gradient = new LinearGradient(0, getHeight() / 2, getWidth(), getHeight() / 2,
                    0x19ffffff, 0x80ffffff, Shader.TileMode.CLAMP);
        }

        gradient.setLocalMatrix(matrix);
        paint.setShader(gradient);

        invalidate();
    }
}
