/*
 * One particle of the finish effect. setIconType must choose a drawable first, because start
 * returns early while icon is null. start picks a random angle and builds a CameraSpinAnimation
 * around a point centred horizontally. It joins that motion with a spin, a shrink to 20% and a
 * fade to 10% into one set of random length. draw samples the set, paints the icon through its
 * matrix and alpha, and hides the layer once the motion has ended.
 */
package app.boost.done.effect;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

import java.util.Random;

import app.anim.scene.AnimScene;
import app.anim.scene.AnimatedLayer;
import app.util2.ObjectFactory;
import app.storage2.DensityUtils;
import app.util.AppUtils;

public class ParticleLayer extends AnimatedLayer {

    /**
     * Side of the square particle in pixels: 80 dp converted for screen density. ShimmerDrawable
     * sizes its shaders and circle from it too.
     */
    public static final float iconSize = DensityUtils.dpToPx(80.0f);

    public Drawable icon;

    public final Transformation transform = new Transformation();

    public CameraSpinAnimation motion;

    public ParticleLayer(AnimScene context) {
        super(context);
    }

    /**
     * start replaces this set each time; until then draw samples the empty initial set.
     */
    public AnimationSet animSet = new AnimationSet(false);

    @Override
    public void draw(Canvas canvas, int canvasWidth, int canvasHeight, long drawingTime, long deltaTimeFromLast) {
        animSet.getTransformation(drawingTime, transform);
        if (icon != null) {
            // Nothing is drawn until the set has started.
            if (animSet.hasStarted()) {
                icon.setBounds((int) bounds.left, (int) bounds.top,
                        (int) bounds.right, (int) bounds.bottom);
                // The transform alpha from 0 to 1 becomes a 0 to 255 drawable alpha; 0.1 at the
                // end of the fade gives 25.
                int alpha = (int) (transform.getAlpha() * 255);
                icon.setAlpha(alpha);

                canvas.save();
                // The set's matrix moves, spins and scales the canvas before the icon is clipped
                // to its bounds and drawn.
                canvas.concat(transform.getMatrix());
                canvas.clipRect(bounds);
                icon.draw(canvas);
                canvas.restore();
            }
        }

        // Reading motion here means start must have run before the layer is drawn while visible.
        if (visible && motion.hasEnded()) {
            setIsVisible(false);
        }
    }

    /**
     * Type 0 uses the given drawable, 1 a new ShimmerDrawable and 2 a new TriangleDrawable; any
     * other value leaves icon as it was.
     */
    public void setIconType(Drawable common, int type) {
        switch (type) {
            case 0:
                icon = common;
                break;

            case 1:
                icon = new ShimmerDrawable();
                break;

            case 2:
                icon = new TriangleDrawable();
                break;
        }
    }

    public void start(Random random, int width, int height) {
        if (icon == null) {
            return;
        }

        icon.setFilterBitmap(true);

        // The icon always fills an iconSize square at the origin; its position comes from the
        // animation matrix.
        bounds.set(0, 0, iconSize, iconSize);

        int x = width / 2;
        // The origin is centred horizontally; its y comes from scaleTo1920 applied to 800, the
        // same call PulseLayer uses for its circle centre.
        int y = AppUtils.scaleTo1920(800, height);

        // index runs from 0 to 10; the angle is index converted to radians and then multiplied by
        // 36, so index 5 gives about 3.14.
        int index = random.nextInt(11);
        float deg = (float) Math.toRadians(index) * 36.0f;

        motion = new CameraSpinAnimation(deg);
        motion.originX = x;
        motion.originY = y;

        AlphaAnimation fadeOutAnim = new AlphaAnimation(1.0f, 0.1f);
        fadeOutAnim.setInterpolator(new AccelerateInterpolator(2.0f));
        fadeOutAnim.setStartOffset(0);

        // The spin and the shrink both pivot on the icon's centre.
        RotateAnimation spinAnim = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        spinAnim.setRepeatMode(Animation.RESTART);
        spinAnim.setInterpolator(new AccelerateInterpolator());

        ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setRepeatMode(Animation.RESTART);

        // Passing false lets each child keep its own interpolator, such as the fade's stronger
        // acceleration.
        animSet = new AnimationSet(false);
        animSet.addAnimation(spinAnim);
        animSet.addAnimation(scaleAnim);
        animSet.addAnimation(motion);
        animSet.addAnimation(fadeOutAnim);
        // The set's duration is given to its children, so all four run together for 1000, 1100,
        // 1200 or 1300 ms.
        animSet.setDuration(1000 + random.nextInt(4) * 100);

        // Initialized with the icon square and the scene size, so the relative pivots resolve
        // against the icon.
        animSet.initialize((int) bounds.width(), (int) bounds.height(), width, height);

        // Clearing drops the matrix and alpha left from the previous run before the layer is shown
        // again.
        transform.clear();

        setIsVisible(true);
    }

    /**
     * Each create call returns a new ParticleLayer bound to the scene passed to the constructor.
     */
    public static class ParticleLayerFactory implements ObjectFactory {

        public AnimScene host;

        public ParticleLayerFactory(AnimScene scene) {
            host = scene;
        }

        @Override
        public Object create() {
            ParticleLayer layer = new ParticleLayer(host);
            return layer;
        }
    }
}
