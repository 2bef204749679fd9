/*
 * A two-child layout that flips from its first child to its second with a 3D rotation, and can
 * swallow touches meant for its children. onFinishInflate takes the two children as front and back
 * and hides the back. startFlip, which acts only from state 0, moves to state 1 and runs
 * InterceptFlipAnimation; the animation swaps visibility halfway through, and its endState of 2 is
 * written back by onAnimationEnd through setState. setState casts the flip listener to
 * BoostAdToastController.AdSwitchFlipListener and marks the controller when the back side is
 * reached.
 */
package com.pelmezo.cleanmst.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import app.ui.boost.toast.BoostAdToastController;
import app.storage2.log.Logger;
import app.storage2.flags.FeatureFlags;

/**
 * Flips between its two children: the front side and the back side.
 */
public class FlipInterceptRelativeLayout extends RelativeLayout implements
        View.OnClickListener, Animation.AnimationListener {

    /**
     * Within this class the state only moves 0 to 1 to 2, so startFlip works once unless state is
     * reset from outside.
     */
    public int state; // 0: front, 1: flipping 2: back

    public InterceptFlipAnimation flipAnimation;

    public static final int DEFAULT_FLIP_MODE = 0; // 0: horizontal, 1:

    // vertical

    public View frontView;
    public View backView;
    public OnFlipChangeListener flipListener;
    /**
     * When true, onInterceptTouchEvent claims every touch so the children see none; it is set
     * through setMyIntercept.
     */
    public boolean interceptEnabled = false;

    public FlipInterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context);
        this.setOnClickListener(this);

        // One animation object is reused; startFlip fills in its views and end state before each
        // run and sets the 600 ms duration again.
        flipAnimation = new InterceptFlipAnimation();
        flipAnimation.setAnimationListener(this);
        flipAnimation.setDuration(600);
    }

    public void onFinishInflate() {
        super.onFinishInflate();

        int count = getChildCount();
        // Exactly two children are required because the flip has only a front and a back; any
        // other count fails at inflation with a RuntimeException.
        if (count != 2) {
            throw new RuntimeException("ZboostException: FlipRelativeLayout has " + count
                    + " children, expect 2...");
        }

        frontView = getChildAt(0);
        backView = getChildAt(1);

        // The back starts hidden; the animation makes it visible at the halfway point.
        backView.setVisibility(View.INVISIBLE);
    }

    // 如果setMyIntercept是true那么是禁止事件向下传递, 由本view消耗事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptEnabled;
    }

    public void setMyIntercept(boolean intercept) {
        interceptEnabled = intercept;
    }

    public void setOnFlipChangeListener(OnFlipChangeListener listener) {
        flipListener = listener;
    }

    private void setState(int state) {
        final int lastState = this.state;
        this.state = state;

        // The listener is told only about a real change, and it must be an AdSwitchFlipListener or
        // the cast fails.
        if (flipListener != null && state != lastState) {
            BoostAdToastController.AdSwitchFlipListener listener =
                    (BoostAdToastController.AdSwitchFlipListener) flipListener;
            if (state == 2) { // 翻到广告的那一面的时候
                // Reaching state 2 marks the controller's switch to the ad side as done.
                listener.controller.switchToAdFinish = true;
                Logger.log("BoostAdToastController", "setSwitchToAdFinish(true)..");
            }
        }
    }

    public void startFlip() {
        // Calls made while flipping or after reaching the back are ignored.
        if (state == 0) {
            setState(1);

            // 最后到达的状态
            flipAnimation.endState = 2;
            flipAnimation.frontView = frontView;
            flipAnimation.backView = backView;
            flipAnimation.setDuration(600);
            startAnimation(flipAnimation);
        }
    }

    public View getVisibleSide() {
        // During the flip (state 1) this reports the back view.
        return (state == 0) ? (frontView) : (backView);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

    // 设置下一个状态
    public void onAnimationEnd(Animation animation) {
        // endState is an Object, so it is unboxed as an Integer; startFlip sets it to 2 before the
        // animation starts.
        setState((Integer) ((InterceptFlipAnimation) animation).endState);
    }

    public void onClick(View v) {
    }

    public interface OnFlipChangeListener {
    }

    public void setFlipMode(int mode) { // 0: horizontal, 1: vertical
        flipAnimation.flipMode = mode;
    }

    /**
     * Rotates the layout from 0 to 180 degrees about its centre; startFlip fills in the views and
     * endState before each run.
     */
    public class InterceptFlipAnimation extends Animation { // 自定义动画类

        public View frontView;
        public View backView;
        public Object endState;
        public Camera camera;

        public float pivotX;
        public float pivotY;

        public int flipMode; // Flip around X or Y

        public InterceptFlipAnimation() {
            setFillAfter(false);
            flipMode = DEFAULT_FLIP_MODE;
        }

        @SuppressLint("NewApi")
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            final double radian = interpolatedTime * Math.PI;
            // The angle is interpolatedTime × 180, for example 45 degrees at 0.25.
            float degree = (float) (180 * radian / Math.PI); // rotate degree

            // From the midpoint on, the sides swap and 180 is subtracted, so the back turns from
            // -90 to 0 and is not drawn mirrored; at 0.75 the angle is 135 - 180 = -45.
            if (interpolatedTime >= 0.5f) {
                frontView.setVisibility(View.INVISIBLE);
                backView.setVisibility(View.VISIBLE);
                degree -= 180;
            }
            Matrix matrix = t.getMatrix();
            camera.save();
            switch (flipMode) {
                case 0:
                    // Horizontal mode pushes the view away by 150 × sin(radian), which is largest
                    // (150) at the midpoint, to add depth while it rotates about Y.
                    camera.translate(0.0f, 0.0f, (float) (150 * Math.sin(radian)));
                    camera.rotateY(degree);
                    break;
                // 既可以通过改变flipMode来应用翻转,
                case 1:
                    // Vertical mode moves the camera only where the flag allows, then rotates
                    // about X.
                    if (FeatureFlags.supportsCameraLocation) {
                        camera.setLocation(0.0f, 0.0f, -40);
                    }
                    camera.rotateX(degree);
                    break;
            }
            camera.getMatrix(matrix);
            camera.restore();
            // Translating by the pivot before and after makes the camera transform rotate about
            // the view's centre instead of its top-left corner.
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // initialize runs before the first frame, so the camera and pivot exist when
            // applyTransformation needs them; integer division gives the centre, for example width
            // 301 gives 150.
            camera = new Camera();
            pivotX = width / 2; // set default X and Y
            pivotY = height / 2;
        }
    }
}
