package app.shared.core.ui.view.effect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * State of a touch ripple that its host view draws: a circle growing from the touch point over a
 * translucent tint of the ripple color.
 */
public class RippleEffect {
    public final View host;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final int backgroundColor;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final TimeInterpolator interpolator = new DecelerateInterpolator();

    public boolean enabled = true;
    public boolean pressed;
    public boolean released;
    public boolean animating;
    public boolean backgroundVisible;
    public int width;
    public int height;
    public float centerX;
    public float centerY;
    public float radius;
    public float minRadius;
    public float maxRadius;
    public ObjectAnimator radiusAnimator;

    public final Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            radiusAnimator.start();
        }
    };

    public final Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
            // A press still held keeps the tint until it is released.
            if (released) {
                pressed = false;
            } else {
                backgroundVisible = true;
            }
            host.invalidate();
        }
    };

    public RippleEffect(Context context, View host, AttributeSet attrs, int color) {
        this.host = host;
        backgroundColor = (color & 0x00FFFFFF) | 0x33000000;
        paint.setColor(backgroundColor);
    }

    /** Called through the "radius" animator. */
    public void setRadius(float radius) {
        this.radius = radius;
        host.invalidate();
    }

    /** A release while the ripple grows lets it finish; otherwise the press ends now. */
    public void handleRelease() {
        if (!animating) {
            pressed = false;
            backgroundVisible = false;
            host.invalidate();
        }
    }
}
