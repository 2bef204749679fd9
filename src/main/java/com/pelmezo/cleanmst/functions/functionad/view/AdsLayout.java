/*
 * A linear layout drawn through a clip path owned by a SlideAdPage helper, so only the region
 * inside that path is visible. A ValueAnimator can drive updateListener, which passes each
 * progress value to the helper and redraws. onSizeChanged hands the new and old sizes to the
 * helper, along with whether progress has reached 1.
 */
package com.pelmezo.cleanmst.functions.functionad.view;

import android.support.v4.view.ViewCompat;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.ad.page.SlideAdPage;
import app.ad.page.SlideAnimationBase;
import app.storage2.flags.FeatureFlags;

import java.util.WeakHashMap;

public class AdsLayout extends LinearLayout {

    public final DrawFilter clipFilter;
    public SlideAnimationBase clipHelper;
    public final ValueAnimator.AnimatorUpdateListener updateListener;
    public boolean animationFinished;
    public AdsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        clipFilter = new PaintFlagsDrawFilter(0, 3);
        animationFinished = false;
        updateListener = new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent;

                percent = (Float) animation.getAnimatedValue();
                // Only a progress of exactly 1 marks the animation finished, and the flag is
                // passed to the helper on later size changes.
                if(percent == 1) animationFinished = true;
                clipHelper.setProgress(percent);
                invalidate();
            }
        };
        // Because && binds before ||, layer type 1, the software layer, is used in two cases. One
        // is when the hardware layer is not flagged safe and software is preferred. The other is
        // on the named device model, regardless of the flags.
        if (!FeatureFlags.hardwareLayerSafe && FeatureFlags.softwareLayerPreferred || "SCH-I545".equalsIgnoreCase(Build.MODEL)) {
            ViewCompat.setLayerType(this, 1, null);
        }
        // Clears the will-not-draw flag that layouts set by default, so the layout draws itself.
        setWillNotDraw(false);
        clipHelper = new SlideAdPage(this);
    }

    public void draw(Canvas canvas) {
        DrawFilter drawFilter = canvas.getDrawFilter();
        // The filter is installed only when the canvas does not already hold it.
        if (drawFilter != clipFilter) canvas.setDrawFilter(clipFilter);
        // The save and restore calls bracket the clip, so the path clip does not apply to whatever
        // the canvas draws after this view.
        canvas.save();
        canvas.clipPath(clipHelper.path, Region.Op.INTERSECT);
        super.draw(canvas);
        canvas.restore();
    }

    public int getLeftTopY() {
        return (int) clipHelper.startPoint.y;
    }

    public boolean isOpaque() {
        return false;
    }

    public void onSizeChanged(int width, int height, int pre_width, int pre_height) {
        super.onSizeChanged(width, height, pre_width, pre_height);
        clipHelper.setup(width, height, pre_width, pre_height, animationFinished);
    }
}
