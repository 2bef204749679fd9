/*
 * A plain view whose background color can be faded by a separate alpha factor and animated between
 * colors. setBackgroundColor keeps the requested color in baseColor and gives the view a copy
 * whose alpha channel is scaled by alpha. setAlphaCompat changes the factor and reapplies
 * baseColor, and setBackgroundColorAnim drives setBackgroundColor frame by frame.
 */
package com.pelmezo.cleanmst.core.common.ui;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.pelmezo.cleanmst.core.common.AnimatorObject;

public class BackgroundColorView extends View implements AnimatorObject {
    public BackgroundColorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public int baseColor;
    /**
     * Starts at 0, so until setAlphaCompat is called every applied background has a zero alpha
     * channel.
     */
    public float alpha;

    /**
     * Scales only the alpha channel, truncating; for example a base alpha of 255 with factor 0.5
     * gives 127.
     */
    private int getBlendBackgroundColor() {
        if (alpha == 1.0F)
            return baseColor;
         else
            return Color.argb((int) (Color.alpha(baseColor) * alpha), Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
    }

    /**
     * Reports opaque only when the factor is exactly 1.
     */
    public boolean isOpaque() {
        return super.isOpaque() && alpha == 1.0F;
    }

    public void setAlphaCompat(float alpha) {
        this.alpha = alpha;
        setBackgroundColor(baseColor);
    }

    @Override
    public void setBackgroundColor(int i) {
        baseColor = i;
        super.setBackgroundColor(getBlendBackgroundColor());
    }

    /**
     * The "backgroundColor" property resolves to setBackgroundColor, so each animation frame
     * updates baseColor and reapplies the alpha factor; ArgbEvaluator blends each channel instead
     * of the raw int.
     */
    public void setBackgroundColorAnim(int color) {
        ObjectAnimator animator = ObjectAnimator.ofInt(this,
                "backgroundColor",
                new int[]{this.baseColor, color});
        animator.setEvaluator(new ArgbEvaluator());
        animator.setDuration(1200);
        animator.setInterpolator(new AccelerateInterpolator(2.0f));
        animator.start();
    }
}
