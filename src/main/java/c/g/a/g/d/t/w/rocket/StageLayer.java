/*
 * Base for layers that follow StageController steps. Each callback only records the step, and draw
 * paints the icon while the step is first or middle, so it is hidden before any step and in the
 * final step. Subclasses must be FloatingIconLayer, since draw casts to it.
 */
package c.g.a.g.d.t.w.rocket;

import android.graphics.Canvas;

import app.anim.scene.AnimScene;
import app.anim.scene.AnimatedLayer;

public abstract class StageLayer extends AnimatedLayer implements StageListener {

    /**
     * -1 before the first step and after onReset.
     */
    public int stage = -1;

    public StageLayer(AnimScene scene) {
        super(scene);
    }

    @Override
    public void onFinalStep(int state, int originX, int originY) {
        stage = 2;
    }

    @Override
    public void onMiddleStep(int originX, int originY) {
        stage = 1;
    }

    @Override
    public void onFirstStep(int state, int originX, int originY) {
        stage = 0;
    }

    @Override
    public void draw(Canvas canvas, int width, int height, long elapsedTime, long animationTime) {
        // Only the first and middle steps draw the icon
        switch (stage) {
            case 0:
            case 1: {
                ((FloatingIconLayer) this).drawIcon(canvas, elapsedTime);
            }
        }
    }
}
