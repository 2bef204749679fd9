/*
 * Loads the drawable once after inflation, pins it to the view's right and bottom edges at its
 * intrinsic size whenever layout changes, and paints it over the superclass drawing with an alpha
 * taken from the inherited alpha value. If loading runs out of memory, the drawable stays null and
 * both layout and drawing skip it.
 */
package com.pelmezo.cleanmst.functions.boost.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.BackgroundColorView;

/**
 * Draws the rocky background image in the bottom-right corner, faded with the view's alpha.
 */
public class BoostBackgroundColorView extends BackgroundColorView {

    public Drawable backgroundDrawable;

    public BoostBackgroundColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.backgroundDrawable != null) {
            // Treats alpha as a 0 to 1 fraction, so 0.5 gives (int) 127.5 = 127.
            this.backgroundDrawable.setAlpha((int) (alpha * 255));
            this.backgroundDrawable.draw(canvas);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        try {
            this.backgroundDrawable = getResources().getDrawable(R.drawable.boost_main_bg_rocky);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        if (this.backgroundDrawable != null) {
            this.backgroundDrawable.setAlpha(255);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed && this.backgroundDrawable != null) {
            Drawable d = this.backgroundDrawable;
            // With right 1080, bottom 1920 and a 400x300 image, the bounds become 680,1620 to
            // 1080,1920.
            d.setBounds(
                    right - d.getIntrinsicWidth(),
                    bottom - d.getIntrinsicHeight(),
                    right,
                    bottom
            );
        }
    }

}
