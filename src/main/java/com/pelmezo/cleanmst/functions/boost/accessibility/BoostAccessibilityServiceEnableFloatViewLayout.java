/*
 * Hosts a guide overlay whose whole content, children included, fades in or out as a single layer.
 * onFinishInflate looks up the zone, guide image, text and close views that the getters expose.
 * fadeIn and fadeOut animate animAlpha through setAnimAlpha, and draw composites the children at
 * that alpha.
 */
package com.pelmezo.cleanmst.functions.boost.accessibility;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.AnimatorObject;
import com.pelmezo.cleanmst.core.common.ui.RoundRelativeLayout;

public class BoostAccessibilityServiceEnableFloatViewLayout extends RelativeLayout implements AnimatorObject {

    public View zoneView;
    public ImageView guideOperateImg;
    public TextView guideTextView;
    public View closeView;
    public ImageView guideCloseImg;
    /**
     * Opacity of the whole layout from 0 to 255; at 255 draw skips the extra layer.
     */
    public int animAlpha = 255;

    /**
     * Half the current width and height, refreshed in onSizeChanged.
     */
    public final PointF center = new PointF();

    public BoostAccessibilityServiceEnableFloatViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        new PointF();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        zoneView =  findViewById(R.id.common_authorize_guide_layout_zone);
        guideOperateImg = findViewById(R.id.common_authorize_guide_layout_operate_image);
        guideTextView = findViewById(R.id.common_authorize_guide_layout_guide_text);
        guideCloseImg =  findViewById(R.id.common_authorize_guide_layout_close_image);
        guideCloseImg.setColorFilter(getContext().getColor(R.color.text_main_color));
        closeView =  findViewById(R.id.common_authorize_guide_layout_close_zone);
        RoundRelativeLayout authorizeGuideTipsLayout = findViewById(R.id.common_authorize_guide_layout_tips_layout);
        authorizeGuideTipsLayout.setRoundRadius(1.0f);
    }

    public void fadeIn() {
        // ObjectAnimator reaches the value by the property name through setAnimAlpha, so renaming
        // that setter breaks both fades without a compile error.
        ObjectAnimator fadeInAnim = ObjectAnimator.ofInt(this, "animAlpha", 0, 255);
        fadeInAnim.setDuration(300);
        fadeInAnim.start();
    }

    /**
     * The listener fires when the 600 ms fade-out ends, so a caller can remove the view only once
     * it has become transparent.
     */
    public void fadeOut(Animator.AnimatorListener listener) {
        ObjectAnimator fadeOutAnim = ObjectAnimator.ofInt(this, "animAlpha", 255, 0);
        fadeOutAnim.setDuration(600);
        fadeOutAnim.addListener(listener);
        fadeOutAnim.start();
    }

    @Override
    public void draw(Canvas canvas) {
        // Below full opacity the children are drawn into an offscreen layer that is then blended
        // at animAlpha, so overlapping views fade together rather than each one separately.
        if (animAlpha < 255) {
            int saved = canvas.saveLayerAlpha(getLeft(), getTop(), getRight(), getBottom(),
                    animAlpha, Canvas.ALL_SAVE_FLAG
            );
            super.draw(canvas);
            canvas.restoreToCount(saved);
        } else {
            super.draw(canvas);
        }
    }

    public View getCloseView() {
        return closeView;
    }

    public ImageView getGuideCloseImg() {
        return guideCloseImg;
    }

    public ImageView getGuideOperateImg() {
        return guideOperateImg;
    }

    public TextView getGuideTextView() {
        return guideTextView;
    }

    public View getZoneView() {
        return zoneView;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        center.set(w / 2, h / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Each animation step lands here, and invalidate runs draw again with the new alpha.
     */
    public void setAnimAlpha(int alpha) {
        animAlpha = alpha;
        invalidate();
    }
}
