/*
 * An image view drawn partly transparent while pressed, as touch feedback. onTouchEvent redraws on
 * down, up and cancel, and draw wraps the normal drawing in an alpha layer whenever isPressed is
 * true.
 */
package com.pelmezo.cleanmst.core.common.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ClickTransparentImageView extends ImageView {
    /**
     * Layer alpha while pressed, from 0 to 255; 128 is about half opacity.
     */
    public int alpha = 128;
    public Rect drawingRect;

    public ClickTransparentImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.drawingRect = new Rect();
    }

    public void draw(Canvas canvas) {
        if (isPressed()) {
            getDrawingRect(this.drawingRect);
            canvas.saveLayerAlpha(0.0F, 0.0F, (float) this.drawingRect.right, (float) this.drawingRect.bottom, this.alpha, 31);
            super.draw(canvas);
            canvas.restore();
            return;
        }
        super.draw(canvas);
    }

    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        // 0, 1 and 3 are down, up and cancel, the moments when the pressed state changes.
        switch (event.getAction()) {
            case 0:
            case 1:
            case 3:
                invalidate();
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setTransparentValue(int alpha) {
        // Clamped to the alpha range, so 300 becomes 255 and -5 becomes 0.
        this.alpha = Math.max(Math.min(255, alpha), 0);
    }
}
