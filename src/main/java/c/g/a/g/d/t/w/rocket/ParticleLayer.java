/*
 * A single coloured circle that drifts, grows and fades once. Its colour is picked at
 * construction. Each onSizeChanged picks a radius, a displacement, a move duration and a growth
 * factor, then builds a fresh set of translate, scale and fade starting from startX and startY.
 * draw applies the set's matrix and draws the circle at the origin, so the translation alone
 * positions it.
 */
package c.g.a.g.d.t.w.rocket;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import app.anim.scene.AnimScene;
import app.anim.scene.AnimatedLayer;
import app.storage2.DensityUtils;

import java.util.Random;

public class ParticleLayer extends AnimatedLayer {

    /**
     * Semi-transparent ARGB colours; the constructor picks one at random.
     */
    public static final int[] colors = {0x99FF5366, 0x99FF9E6F, 0x9948D9A5, 0x9947D863};
    /**
     * Radii in pixels, computed once when the class is first loaded.
     */
    public static final int[] sizes = {DensityUtils.dpToPx(10), DensityUtils.dpToPx(15), DensityUtils.dpToPx(20)};
    /**
     * Move durations in ms; one is picked per size change.
     */
    public static final int[] durations = {1300, 800, 1500};
    /**
     * Pairs of x and y displacement in pixels added to the start point. For example, row 2 moves
     * the circle 120 left and 20 down.
     */
    public static final int[][] offsets = {
            {150, 20},
            {250, 25},
            {-120, 20},
            {-200, 25},
            {200, 20},
            {400, 25},
            {-300, 20},
            {-400, 25},
    };
    /**
     * End scale factors for x and y; every particle starts at 0.3 of its size.
     */
    public static final float[][] scales = {
            {3.0f, 3.0f},
            {1.8f, 1.8f},
            {2.5f, 2.5f},
            {1.0f, 1.0f}
    };
    public int radius = 0;
    public Random random = new Random();
    public Paint paint;
    /**
     * Must be set before onSizeChanged, which reads them as the starting point of the move.
     */
    public float startX;
    public float startY;
    /**
     * Null until the first onSizeChanged, and draw dereferences it, so the size must be known
     * before the first frame.
     */
    public AnimationSet animations;
    public Transformation transformation3 = new Transformation();

    public ParticleLayer(AnimScene scene) {
        super(scene);
        this.paint = new Paint();
        paint.setAntiAlias(true);
        this.paint.setColor(colors[random.nextInt(4)]);
    }

    @Override
    public void draw(Canvas canvas, int width, int height, long elapsedTime, long animationTime) {
        animations.getTransformation(elapsedTime, transformation3);
        canvas.save();
        canvas.concat(transformation3.getMatrix());
        canvas.drawCircle(0, 0, radius, paint);
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int width, int height) {
        this.radius = sizes[random.nextInt(sizes.length)];
        int offsetSelector = random.nextInt(offsets.length);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE,
                startX, Animation.ABSOLUTE, startX + offsets[offsetSelector][0],
                Animation.ABSOLUTE, startY, Animation.ABSOLUTE, startY + offsets[offsetSelector][1]);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setDuration(durations[random.nextInt(durations.length)]);

        int scaleSelector = random.nextInt(scales.length);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.3f, scales[scaleSelector][0], 0.3f, scales[scaleSelector][1],
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimation.setDuration(1200);

        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(400);
        // The fade runs from 1000 to 1400 ms, while the scale runs for 1200 ms from the start.
        alpha.setStartOffset(1000);
        // false lets each child keep its own interpolator and duration, so moving, growing and
        // fading run on separate clocks.
        this.animations = new AnimationSet(false);
        animations.addAnimation(scaleAnimation);
        animations.addAnimation(translateAnimation);
        animations.addAnimation(alpha);
        // The circle's diameter is given as its own size, so the 0.5 relative pivots land at
        // (radius, radius); a 30 px radius gives the pivot (30, 30).
        animations.initialize(radius * 2, radius * 2, width, height);

        setIsVisible(true);
    }
}
