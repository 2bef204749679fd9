/*
 * Root layer of the loading page. It owns a SimpleFinishLayer child and stays inert until
 * SwitchToDoneTask moves it to stage 2. The first stage-2 frame posts a Badge on the application
 * event bus, and each later frame only advances the short fade animator.
 */
package c.g.a.g.d.t.w.rocket;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.DecelerateInterpolator;

import com.pelmezo.cleanmst.CleanApplication;

import app.anim.scene.AnimScene;
import app.anim.scene.LayerGroup;
import app.boost.done.anim.BoostAnimGroup;
import app.boost.done.effect.RevealRadiusAnimation;
import c.g.a.g.d.t.w.model.Badge;
import app.storage2.DensityUtils;
import app.storage2.log.Logger;

public class CleanJunkLayer extends LayerGroup {
    /**
     * Created lazily by SwitchToDoneTask when stage becomes 2. Every stage-2 frame after the first
     * reads it, so it must exist by then.
     */
    public BoostAnimGroup junkLayer;
    /**
     * 1 until the switch to done, then 2; draw does nothing while it is anything but 2.
     */
    public int stage = 1;
    public SimpleFinishLayer finishLayer;
    public final RevealRadiusAnimation fadeAnimator = new RevealRadiusAnimation();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * One-shot flag set by SwitchToDoneTask and cleared on the next stage-2 frame, so the Badge is
     * posted just once.
     */
    public boolean pendingFinish;

    public CleanJunkLayer(AnimScene scene, boolean tipPending) {
        super(scene);
        new Canvas();
        pendingFinish = false;

        // Density is refreshed before any child layer is built.
        DensityUtils.updateDensity(scene);

        this.stage = 1;
        Logger.log("Clear", "CleanJunkLayer");
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);

        // 120 ms with deceleration; only stage-2 frames after the first advance it.
        fadeAnimator.setDuration(120);
        fadeAnimator.setInterpolator(new DecelerateInterpolator());

        // tipPending is handed to the child's StageController; the loading page passes false, so
        // it never waits for an event.
        addLayer(this.finishLayer = new SimpleFinishLayer(scene, tipPending), getLayerCount());
    }

    @Override
    public void draw(Canvas canvas, int width, int height, long elapsedTime, long animationTime) {
        if (stage != 2) {
            return;
        }
        // The frame that consumes the flag only posts the Badge; the fade starts on the following
        // frame.
        if (pendingFinish) {
            pendingFinish = false;
            Badge tip = new Badge();
            CleanApplication.eventBus.post(tip);
        } else {
            fadeAnimator.getTransformation(elapsedTime, null);
            boolean bool = junkLayer.rippleLayer.finished;
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {

    }
}
