package com.pelmezo.cleanmst.core.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Layout that draws itself and its children half transparent while pressed, like
 * ClickTransparentImageView.
 */
public class ClickTransparentLayout extends FrameLayout {
    public int alpha = 128;

    public ClickTransparentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        if (isPressed()) {
            canvas.saveLayerAlpha(0.0F, 0.0F, (float) getWidth(), (float) getHeight(), this.alpha);
            super.draw(canvas);
            canvas.restore();
            return;
        }
        super.draw(canvas);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        invalidate();
    }
}
