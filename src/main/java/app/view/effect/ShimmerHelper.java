/*
 * Draws a moving shine band over a host View. onSizeChanged sizes a gradient band from the view
 * and builds two infinite 1200 ms animators in an AnimatorSet. One slides the band from just left
 * of the view to just right of it, and the other fades its alpha 0 to 150 to 0. draw starts the
 * set on demand, clips to the view, shifts by the current offset and rotates before drawing the
 * band. The shared updateListener writes alpha into the drawable and the offset into translation.
 * flashListener cancels the set when a VisibleFlag reports hidden.
 */
package app.view.effect;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.ads.events.load.VisibleFlag;
import app.event.bus.MainThreadEventListener;
import app.startup.util.AutoStartUtil;

public class ShimmerHelper {

    public interface ShimmerHost {}

    public final ShapeDrawable drawable = new ShapeDrawable(new RectShape());
    public ShimmerHost host;
    /**
     * Current horizontal offset of the band in pixels, written by translateAnimator.
     */
    public int translation;
    public AnimatorSet      animatorSet;
    public ValueAnimator    translateAnimator;
    public ValueAnimator    alphaAnimator;
    public int shimmerColor = android.graphics.Color.WHITE;
    public boolean            enableFlash = true;

    public final Paint paint;

    public ShimmerHelper(ShimmerHost host) {
        if(!(View.class.isInstance(host)))
            throw new IllegalArgumentException("view is not a View - -b, you know what I mean, don't you?");

        this.host = host;

        View view = ((View)host);
        view.setWillNotDraw(false);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(android.graphics.Color.WHITE);
    }


    public void draw(Canvas canvas) {
        // With the flash off nothing is drawn and the set is never started.
        if(!enableFlash)
            return;

        // Started lazily from the first draw after onSizeChanged(). The isStarted check stops
        // it restarting every frame, and it restarts after the bus listener cancels it.
        if(animatorSet != null && !animatorSet.isStarted())
            animatorSet.start();

        View view = ((View)host);
        canvas.save();
        // Clipping keeps the rotated band, which is taller than the view, inside the view's
        // bounds.
        canvas.clipRect(0, 0, view.getWidth(), view.getHeight());
        canvas.translate(translation, 0);
        {
            // Same 42 degrees that onSizeChanged() uses to size the band.
            canvas.rotate(42);
            {
                drawable.draw(canvas);
            }
        }
        canvas.restore();
    }

    public void onSizeChanged() {
        View view = (View) host;
        double angle = Math.toRadians(42);

        //calculate y movement after rotation.
        float percentage = 0.4f;
        // The band is 40 percent of the view width; a 300 by 200 view gives 120.
        float width = view.getWidth() * percentage;
        // For that view, atan of 0.733 rad is about 0.633, and 0.633 times 120 times 1.2 gives
        // about 91. acos of 0.733 is about 0.748, so minHeight is about 267.
        float maxHeight = (float) (Math.atan(angle) * width * 1.2f);                            // target trapezoid height, after the rotation.
        double minHeight = view.getHeight() / Math.acos(angle);  //trapezoid original height, before the rotation.

        //height at x = 0
        float y0 = -maxHeight;

        //height at x = width
        float heightChange = (float) (minHeight + Math.abs(y0));

        //Prepare the drawable shape.
        drawable.setAlpha(0);
        // For the 300 by 200 example the bounds come out as 0, -91, 120, 267.
        drawable.setBounds(
                0,                               //left
                (int)y0,                         //top
                (int)(0 + width),               //right
                (int)(y0 + heightChange)        //bottom
        );

        // The gradient runs across the band's width, clear at 20 percent, opaque at 50 percent and
        // clear again at 80 percent, mirrored beyond that range.
        final int partialShimmerColorStart  = AutoStartUtil.withAlpha(shimmerColor, 0);
        final int partialShimmerColorEnd    = AutoStartUtil.withAlpha(shimmerColor, 255);
        Shader shader = new LinearGradient(0, 0, drawable.getBounds().width(), 0,
                                            new int[]{partialShimmerColorStart, partialShimmerColorEnd, partialShimmerColorStart},
                                            new float[]{0.2f, 0.5f, 0.8f},
                                            Shader.TileMode.MIRROR);
        drawable.getPaint().setShader(shader);

        final int duration = 1200;
        final float startX = -width;
        // The slide runs from one band width left of the view to one band width past its right
        // edge, -120 to 420 for the example, so the band enters and leaves fully.
        final float endX = view.getWidth() + width;

        // Stops the old infinite animators before the fields are replaced.
        if(animatorSet != null)
            animatorSet.cancel();
        if(translateAnimator != null){
            translateAnimator.setRepeatCount(0);
            translateAnimator.cancel();
        }

        translateAnimator = ValueAnimator.ofInt((int)startX, (int)endX);
        translateAnimator.setDuration(duration);
        translateAnimator.setRepeatMode(ValueAnimator.RESTART);
        translateAnimator.setRepeatCount(ValueAnimator.INFINITE);

        translateAnimator.addUpdateListener(updateListener);

        // Alpha peaks at 150 of 255 and eases in and out. It shares the slide's duration, so each
        // fade matches one pass.
        alphaAnimator = ValueAnimator.ofInt(0, 150, 0);
        alphaAnimator.setDuration(duration);
        alphaAnimator.setRepeatMode(ValueAnimator.RESTART);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimator.addUpdateListener(updateListener);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(translateAnimator, alphaAnimator);
    }

    public final ValueAnimator.AnimatorUpdateListener updateListener =
            new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // One listener serves both animators, so they are told apart by identity. Only
                    // slide updates invalidate; the alpha change shows on the same redraw.
                    if(alphaAnimator == animation){
                        // ofInt animators report boxed Integer values.
                        int newAlpha =(Integer) animation.getAnimatedValue();
                        drawable.setAlpha(newAlpha);
                    }else if(translateAnimator == animation){
                        translation =(Integer) animation.getAnimatedValue();
                        ((View)host).invalidate();
                    }
                }
            };

    public final MainThreadEventListener<VisibleFlag> flashListener = new MainThreadEventListener<VisibleFlag>() {

        @Override
        public void onEventMainThread(VisibleFlag event) {
            // Only hidden events act here; a shown event does nothing, and the next draw restarts
            // the stopped set.
            if(!event.shown){
                if(animatorSet != null)
                    animatorSet.cancel();
            }
        }
    };

}
