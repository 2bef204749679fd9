/*
 * A two-child layout that has the same camera flip animation and reports to an
 * OnFrontOrBackSideUpListener when the animation ends. onFinishInflate requires exactly two
 * children and hides the second. FlipAnimation rotates the layout about its centre, and
 * onAnimationEnd passes frontSideUp to the listener. This class has no method that starts the
 * animation or changes frontSideUp.
 */
package com.pelmezo.cleanmst.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import app.storage2.flags.FeatureFlags;

public class FlipRelativeLayout extends RelativeLayout implements
        View.OnClickListener, Animation.AnimationListener {

    public FlipAnimation flipAnimation;

    public static final int DEFAULT_FLIP_MODE = 0; // 0: horizontal, 1:

    // vertical

    public View backView;
    /**
     * Reported as-is by onAnimationEnd; nothing in this class changes it.
     */
    public boolean frontSideUp = true;
    public OnFrontOrBackSideUpListener frontOrBackListener;

    public FlipRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context);
        this.setOnClickListener(this);

        flipAnimation = new FlipAnimation();
        flipAnimation.setAnimationListener(this);
        flipAnimation.setDuration(600);
    }

    public void onFinishInflate() {
        int count = getChildCount();
        // Exactly two children are required, one for each side; any other count fails at inflation
        // with a RuntimeException.
        if (count != 2) {
            throw new RuntimeException("ZboostException: FlipRelativeLayout has " + count
                    + " children, expect 2...");
        }

        // The first child is not stored; only the back view is kept, and it starts hidden.
        getChildAt(0);
        backView = getChildAt(1);

        backView.setVisibility(View.INVISIBLE);
    }



    public void setOnFrontOrBackSideUpListener(OnFrontOrBackSideUpListener listener) {
        frontOrBackListener = listener;
    }

    public void setFlipMode(int mode) { // 0: horizontal, 1: vertical
        flipAnimation.flipMode = mode;
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        // With a null listener, the end of the animation goes unreported.
        if (frontOrBackListener != null) {
            frontOrBackListener.onFrontOrBackSideUp(frontSideUp);
        }
    }

    public void onClick(View v) {
    }

    public interface OnFrontOrBackSideUpListener {
        /**
         * callback when animation ends, notify user which side is up now.
         */
        public void onFrontOrBackSideUp(boolean frontSide);
    }

    /**
     * Rotates the layout through up to 180 degrees about its centre, with the same camera setup as
     * the intercepting variant.
     */
    public class FlipAnimation extends Animation { // 自定义动画类

        public Camera camera;

        public float pivotX;
        public float pivotY;

        public int flipMode; // Flip around X or Y

        public FlipAnimation() {
            setFillAfter(false);
            flipMode = DEFAULT_FLIP_MODE;
        }

        @SuppressLint("NewApi")
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            final double radian = interpolatedTime * Math.PI;
            // The angle is interpolatedTime × 180, for example 45 degrees at 0.25.
            float degree = (float) (180 * radian / Math.PI); // rotate degree

            if (interpolatedTime >= 0.5f) {
                // past halfway there are no side views to swap
                throw new NullPointerException();
            }
            Matrix matrix = t.getMatrix();
            camera.save();
            switch (flipMode) {
                case 0:
                    // Horizontal mode pushes the view away by 150 × sin(radian), which peaks at
                    // the midpoint, while it rotates about Y.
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
            // Translating by the pivot before and after centres the rotation on the view instead
            // of its top-left corner.
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // initialize runs before the first frame, so the camera and pivot are ready; integer
            // division gives the centre, for example width 301 gives 150.
            camera = new Camera();
            pivotX = width / 2; // set default X and Y
            pivotY = height / 2;
        }
    }
}
