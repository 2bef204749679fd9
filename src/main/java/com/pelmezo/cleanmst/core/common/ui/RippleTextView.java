/*
 * A text view that draws a touch ripple over its text, with the ripple state held in a
 * RippleEffect. The constructor reads the ripple colour, onSizeChanged stores the size and the
 * largest radius, onTouchEvent starts and releases the ripple, and onDraw paints its current
 * state. The radius only has a value to animate toward once onSizeChanged has run.
 */
package com.pelmezo.cleanmst.core.common.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import app.storage.StyleIds;
import app.shared.core.ui.view.effect.RippleEffect;
import app.storage2.log.Logger;

public class RippleTextView extends TextView {
    public RippleEffect rippleEffect;
    public RippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The first entry of StyleIds.attrsSingle is read as the ripple colour, with black if it
        // is unset, and the array is recycled right after the read.
        TypedArray array = getContext().obtainStyledAttributes(attrs, StyleIds.attrsSingle, 0, 0);
        int color = array.getColor(0, Color.BLACK);
        array.recycle();
        this.rippleEffect = new RippleEffect(getContext(),this,null,color);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ripple is skipped in the layout editor, but the text above is still drawn.
        if(isInEditMode())return;
        RippleEffect effect = rippleEffect;
        // Only draw while the ripple is enabled and pressed or still animating
        if (effect.enabled && (effect.pressed || effect.animating)) {
            Logger.debug("MaterialBackgroundDetector", "DrawFocusColor");
            canvas.save();
            // Clipping to the host's size keeps a circle whose radius exceeds the view's
            // half-diagonal from spilling outside it; save and restore undo the clip for later
            // drawing.
            canvas.clipRect(0, 0, effect.host.getWidth(), effect.host.getHeight());
            if (effect.backgroundVisible) {
                canvas.drawColor(effect.backgroundColor);
            }
            canvas.drawCircle(effect.centerX, effect.centerY, effect.radius, effect.paint);
            canvas.restore();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        RippleEffect effect = rippleEffect;
        effect.width = w;
        effect.height = h;
        // Half of the diagonal, the radius that covers the whole view from its center
        effect.maxRadius = (float) Math.sqrt(h * h / 4 + w * w / 4);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The parent's result is kept so that click handling still runs, and it is returned unless
        // a down event forces true.
        boolean result = super.onTouchEvent(event);
        RippleEffect effect = rippleEffect;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            effect.pressed = true;
            effect.released = false;
            effect.backgroundVisible = false;
            // A press during a running animation only resets the flags, keeping the old centre and
            // animator, so a new ripple does not restart mid-way.
            if (!effect.animating) {
                event.getX();
                event.getY();
                effect.centerX = event.getX();
                effect.centerY = event.getY();
                // The animator drives the effect's "radius" property from minRadius to the
                // maxRadius set in onSizeChanged, over 1000 ms.
                effect.radiusAnimator = ObjectAnimator.ofFloat(effect, "radius", effect.minRadius, effect.maxRadius);
                effect.radiusAnimator.setDuration(1000);
                effect.radiusAnimator.setInterpolator(effect.interpolator);
                effect.radiusAnimator.addListener(effect.animatorListener);
                // The start is posted with a 100 ms delay, and a cancel before then removes it
                // again.
                effect.handler.postDelayed(effect.startRunnable, 100L);
                Logger.info("MaterialBackgroundDetector", "Down,from:0,to:" + effect.maxRadius);
            }
            if (!result) {
                // Returning true on down is what lets this view go on receiving the move, up and
                // cancel events of the gesture.
                result = true;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (action == MotionEvent.ACTION_CANCEL) {
                effect.handler.removeCallbacks(effect.startRunnable);
            }
            effect.released = true;
            effect.handleRelease();
        }
        return result;
    }

    /**
     * Sets the flag that onDraw checks; touch handling still updates the state while it is off.
     */
    public void setEnableEffect(boolean enableEffect){
        this.rippleEffect.enabled = enableEffect;
    }
}
