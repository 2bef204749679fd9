/*
 * Root layer group of the boost animation scene, holding one RippleLayer. Each draw first draws
 * its layers. Then, once the ripple reports finished, it posts an EmptyStubB and a CacheScanStateI
 * on the application event bus, each at most once per group.
 */
package app.boost.done.anim;

import android.graphics.Canvas;

import app.anim.scene.AnimScene;
import app.anim.scene.LayerGroup;
import app.model.flags.EmptyStubB;
import cleanup.scan.events.CacheScanStateI;

import com.pelmezo.cleanmst.CleanApplication;

public class BoostAnimGroup extends LayerGroup {

    public BoostAnimGroup(AnimScene context) {
        super(context);
        rippleLayer = new RippleLayer(context);
        addLayer(rippleLayer);
    }

    @Override
    public void onSizeChanged(int width, int height) {
    }

    @Override
    public void draw(Canvas canvas, int canvasWidth, int canvasHeight, long drawingTime, long deltaTimeFromLast) {
        // The check runs after the layers are drawn, so it sees the finished flag as the ripple's
        // draw left it.
        super.draw(canvas, canvasWidth, canvasHeight, drawingTime, deltaTimeFromLast);

        // once the ripple has finished, each event is posted a single time
        if (rippleLayer.finished) {
            if(!sentRocketEvent) {
                EmptyStubB flagEvent = new EmptyStubB();
                CleanApplication.eventBus.post(flagEvent);
                sentRocketEvent = true;
            }

            if(!sentStarEvent) {
                CacheScanStateI cacheScanStateI = new CacheScanStateI();
                CleanApplication.eventBus.post(cacheScanStateI);
                sentStarEvent = true;
            }
        }
    }

    /**
     * Added in the constructor; its finished flag, set when its fade ends, gates the two posts in
     * draw.
     */
    public RippleLayer rippleLayer;
    /**
     * Once-only guards for the two posts; they start false and are only ever set to true.
     */
    public boolean sentRocketEvent;
    public boolean sentStarEvent;
}
