/*
 * Paints a pulsing ripple behind this layout's children: two concentric circles filled with the
 * same radial gradient, centered on the first child. A looping ValueAnimator is created when the
 * view is constructed and hands this view to its update and repeat listeners. onDraw paints the
 * circles using whatever values outerRadius and innerRadius hold. The animator is cancelled and
 * dropped when the view is detached, and it is rebuilt on the next attach.
 */
package com.pelmezo.cleanmst.privacy.anim;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import app.base.ripple.RippleAnimationUpdater;
import app.base.ripple.RippleRepeatListener;
import app.storage2.DensityUtils;

import com.pelmezo.cleanmst.R;

public class BgRippleView extends RelativeLayout {

    /**
     * The size the center and shader were last computed for. Both start at 0, so the first draw
     * with a nonzero size computes them, and later draws reuse them until the size changes.
     */
    public int lastHeight;
    public int lastWidth;

    public int centerY;
    public int centerX;

    public Paint outerPaint = new Paint();
    public Paint innerPaint = new Paint();

    public int outerRadius;
    public int innerRadius;
    public ValueAnimator rippleAnimator;
    public boolean animating;

    public void startAnimation() {
        // A ViewGroup skips onDraw by default, so without this call the circles would never be
        // painted.
        setWillNotDraw(false);
        // The value rises linearly from 0 to 300dp in pixels over 5 s, so it is 150dp after 2.5 s.
        // It first starts after a 4 s delay and then restarts from 0 forever.
        rippleAnimator = ValueAnimator.ofInt(0, DensityUtils.dpToPx(300.0F));
        rippleAnimator.setDuration(5000L);
        rippleAnimator.setStartDelay(4000L);
        rippleAnimator.setRepeatMode(ValueAnimator.RESTART);
        rippleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rippleAnimator.setInterpolator(new LinearInterpolator());
        rippleAnimator.addUpdateListener(new RippleAnimationUpdater(this));
        rippleAnimator.addListener(new RippleRepeatListener(this));
        rippleAnimator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        int curWidth = getWidth();
        int curHeight = getHeight();
        if (curWidth != lastWidth || curHeight != lastHeight) {
            lastWidth = curWidth;
            lastHeight = curHeight;
            // The layout must already have a child here, because its position is read directly.
            View child = getChildAt(0);

            // the ripple is centered on the first child
            centerX = (int) (child.getX() + child.getWidth() / 2);
            centerY = (int) (child.getY() + child.getHeight() / 2);

            // The gradient radius is a fixed 500 px, and CLAMP extends the edge color past it.
            // Both paints share this shader, so the two circles differ only in radius.
            RadialGradient gradient = new RadialGradient(centerX, centerY, 500.0F,
                    getContext().getColor(R.color.finish_page_ripple_view_color_light), getContext().getColor(R.color.finish_page_ripple_view_color), Shader.TileMode.CLAMP);

            outerPaint.setShader(gradient);
            innerPaint.setShader(gradient);
        }
        // Nothing is drawn while the view has no size, because the center would not be valid yet.
        if (curWidth != 0 && curHeight != 0) {

            canvas.drawCircle(centerX, centerY, outerRadius, outerPaint);
            canvas.drawCircle(centerX, centerY, innerRadius, innerPaint);
        }
    }

    public BgRippleView(Context context, AttributeSet attrs) {

        super(context, attrs);
        // The animation starts as soon as the view is built, so the onAttachedToWindow check only
        // restarts it after a detach has cleared it.
        startAnimation();

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rippleAnimator == null) {
            startAnimation();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (rippleAnimator != null) {
            rippleAnimator.cancel();
            // Setting the field to null is what lets onAttachedToWindow create a fresh animator on
            // reattach.
            rippleAnimator = null;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
