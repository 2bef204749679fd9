/*
 * Root layer of the result page. In stage 1 it draws only its FinishLayer, and beginFinish
 * switches it to stage 2, adding a BoostAnimGroup. The first stage-2 frame still draws the finish
 * layer and posts a Badge on the event bus. Later frames advance the fade and draw the group over
 * the finish layer until the group's ripple layer reports finished; after that, only the group is
 * drawn.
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

public class ScanResultLayer extends LayerGroup {
    /**
     * Null until beginFinish; it is read on every stage-2 frame after the first.
     */
    public BoostAnimGroup stageController;
    public int stage = 1;
    public FinishLayer finishLayer;
    public final RevealRadiusAnimation fadeAnimator = new RevealRadiusAnimation();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Set by beginFinish and cleared on the first stage-2 frame, so the Badge is posted once.
     */
    public boolean pendingFinish;

    public ScanResultLayer(AnimScene scene, boolean tipPending) {
        super(scene);
        new Canvas();
        pendingFinish = false;

        DensityUtils.updateDensity(scene);

        this.stage = 1;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);

        fadeAnimator.setDuration(120);
        fadeAnimator.setInterpolator(new DecelerateInterpolator());

        // tipPending reaches FinishLayer's StageController; ResultPage passes true, so its middle
        // step waits for a Shape event.
        addLayer(this.finishLayer = new FinishLayer(scene, tipPending), getLayerCount());
    }

    @Override
    public void draw(Canvas canvas, int width, int height, long elapsedTime, long animationTime) {
        // Children are drawn explicitly here rather than through the group's own draw, so each
        // stage chooses what appears and in which order.
        switch (stage) {
            case 1: {
                finishLayer.draw(canvas, width, height, elapsedTime, animationTime);
                break;
            }
            case 2: {

                if (pendingFinish) {
                    finishLayer.draw(canvas, width, height, elapsedTime, animationTime);
                    pendingFinish = false;
                    Badge tip = new Badge();
                    CleanApplication.eventBus.post(tip);
                } else {
                    this.fadeAnimator.getTransformation(elapsedTime, null);
                    // Until the group's ripple finishes, the finish layer stays visible beneath
                    // it.
                    if (stageController.rippleLayer.finished) {
                        stageController.draw(canvas, width, height, elapsedTime, animationTime);
                    } else {
                        if (finishLayer != null) {
                            finishLayer.draw(canvas, width, height, elapsedTime, animationTime);
                        }
                        stageController.draw(canvas, width, height, elapsedTime, animationTime);
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {

    }

    /**
     * Returns at once when already in stage 2, so the group is created and the Badge flagged only
     * on the first call.
     */
    public void beginFinish() {
        if (this.stage == 2) {
            return;
        }
        this.stage = 2;
        if (stageController == null) {
            stageController = new BoostAnimGroup(scene);
            addLayer(stageController);
        }
        pendingFinish = true;
    }
}
