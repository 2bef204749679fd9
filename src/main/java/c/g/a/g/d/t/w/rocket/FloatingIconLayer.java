/*
 * One icon that repeatedly falls, spins, shrinks and fades on a random path. startAnimation builds
 * a set that scales it to 40%, turns it once and moves it from a random point above the top edge
 * to the horizontal centre near three quarters down. The same set fades it from 0.9 to 0.
 * onAnimationEnd then starts a new path while stopped is false. As a StageListener it is drawn
 * only during the first and middle steps, and onReset hides it and cancels the running set.
 */
package c.g.a.g.d.t.w.rocket;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.pelmezo.cleanmst.R;

import app.anim.scene.AnimScene;
import app.storage2.MathUtils;
import app.storage2.DensityUtils;

public class FloatingIconLayer extends StageLayer {
    /**
     * FinishLayer creates one built-in icon per entry, four in all.
     */
    public static final int[] iconResIds = {
            R.drawable.clean_main_item_big_file_icon,
            R.drawable.clean_main_item_ad_icon,
            R.drawable.clean_main_item_residue_icon,
            R.drawable.clean_main_item_temp_file_icon
    };
    /**
     * Receives the set's combined matrix and alpha on each frame; cleared whenever a new run
     * starts.
     */
    public final Transformation transformation2 = new Transformation();
    /**
     * Read only when a run ends: once true, the current fall completes but no new one starts.
     */
    public boolean stopped = false;
    /**
     * When true, each run waits an extra random 0 to 1999 ms, so the built-in icons fall out of
     * step.
     */
    public boolean randomDelay;
    public Drawable icon;
    /**
     * The scale, rotate and fade instances are reused by every new set; only the translation is
     * rebuilt per run.
     */
    public Animation fadeAnimation = new AlphaAnimation(0.9f, 0f);
    /**
     * Pivots 0.5/0.5 relative to self scale and rotate about the centre of the icon bounds.
     */
    public Animation scaleAnimation = new ScaleAnimation(1, 0.4f, 1, 0.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    public Animation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    public Animation translateAnimation = new TranslateAnimation(0, 0, 0, 0);
    public AnimationSet animationSet;


    public FloatingIconLayer(AnimScene scene, boolean randomDelay) {
        super(scene);
        this.animationSet = new AnimationSet(true);
        this.randomDelay = randomDelay;
        // A square 1.2 times the common icon width, anchored at the origin; the translation
        // supplies its position.
        final float size = scene.getResources().getDimension(R.dimen.common_icon_width) * 1.2f;
        this.bounds.set(0, 0, size, size);
        scaleAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new AccelerateInterpolator());
    }

    @Override
    public void onSizeChanged(int width, int height) {
        startAnimation(width, height);
    }

    @Override
    public void onReset() {
        this.stage = -1;
        if (animationSet != null && !animationSet.hasEnded()) {
            animationSet.cancel();
        }
    }

    /**
     * getTransformation advances the set to currentTimeMillis and fills transformation2; nothing
     * is drawn until the set reports it has started, and with no icon nothing happens at all.
     */
    public final void drawIcon(Canvas canvas, long currentTimeMillis) {
        if (icon == null) {
            return;
        }
        animationSet.getTransformation(currentTimeMillis, transformation2);

        if (animationSet.hasStarted()) {
            icon.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            // Example: alpha 0.9 gives 229 after the int cast.
            icon.setAlpha((int) (transformation2.getAlpha() * 255));
            canvas.save();
            canvas.concat(transformation2.getMatrix());
            // The clip comes after concat, so it follows the moved, scaled and rotated icon
            // rectangle.
            canvas.clipRect(bounds);

            icon.draw(canvas);
            canvas.restore();
            // Full opacity is restored so the drawable is not left at this frame's fade value.
            icon.setAlpha(255);
        }
    }

    public void startAnimation(final int width, final int height) {
        // width must be at least 2, because nextInt needs a positive bound. Example: width 1080
        // gives 270 plus 0..539, so the fall starts between x 270 and 809.
        final int fromX = width / 4 + MathUtils.random.nextInt(width / 2);
        // X ends at the horizontal centre, while Y runs from 64 dp above the top to 26 dp above
        // three quarters of the height. With height 1920 the fall ends at 1440 minus 26 dp.
        translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, fromX, Animation.ABSOLUTE, width / 2, Animation.ABSOLUTE, -DensityUtils.dpToPx(64), Animation.ABSOLUTE, 3 * (height) / 4 - DensityUtils.dpToPx(26));
        // A fresh set per run, because the previous one has already ended.
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(fadeAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Start over on a new random path until the layer is stopped
                if (!stopped) {
                    // width and height are the captured values, so every restart uses the size
                    // from the first call.
                    startAnimation(width, height);
                }
            }
        });
        // 800, 900 or 1000 ms; setting it on the set applies it to all four child animations.
        animationSet.setDuration(800 + MathUtils.random.nextInt(3) * 100);
        int delay = 100;
        if (randomDelay) {
            delay += MathUtils.random.nextInt(2000);
        } else {
            delay += 0;
        }
        // Example: with randomDelay the offset ranges from 100 to 2099 ms, and without it the
        // offset is always 100 ms.
        animationSet.setStartOffset(delay);
        // The icon size is given as the animation's own size so the RELATIVE_TO_SELF 0.5 pivots
        // resolve to the icon centre.
        animationSet.initialize((int) bounds.width(), (int) bounds.height(), width, height);
        transformation2.clear();
        setIsVisible(true);
    }
}
