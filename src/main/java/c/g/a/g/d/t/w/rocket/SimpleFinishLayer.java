/*
 * Lighter finish scene for the loading page: a two-colour background with a rocket layer drawn
 * above it. A StageController is restarted from its first step on every size change. The
 * floatingIcons list is still empty when it is registered with the controller, so the controller
 * steps with no listeners unless icons are added later.
 */
package c.g.a.g.d.t.w.rocket;

import android.graphics.Canvas;

import app.anim.scene.AnimScene;
import app.anim.scene.LayerGroup;
import app.anim.scene.SceneListenerMarker;
import app.boost.done.effect.RocketLayer;
import app.cpu.anim.CpuBackgroundLayer;

import com.pelmezo.cleanmst.R;

import java.util.ArrayList;
import java.util.List;

public class SimpleFinishLayer extends LayerGroup {
    public final List<FloatingIconLayer> floatingIcons = new ArrayList<>();
    public final List<ParticleLayer> particles = new ArrayList<>();
    public StageController stageController;
    public CpuBackgroundLayer background;

    public SimpleFinishLayer(AnimScene scene, boolean tipPending) {
        super(scene);
        this.stageController = new StageController(tipPending);
        final int finishColorDark = scene.getResources().getColor(
                R.color.finish_page_color_light);
        final int finishColor = scene.getResources().getColor(R.color.finish_page_bg_color);
        background = new CpuBackgroundLayer(scene,
                finishColorDark, finishColor);
        addLayer(background, getLayerCount());

        RocketLayer rocket = new RocketLayer(scene);
        addLayer(rocket, getLayerCount());
        // Empty anonymous listener; nothing here reacts to the rocket.
        rocket.listener = new SceneListenerMarker() {};
        stageController.listeners.addAll(floatingIcons);

    }

    @Override
    public void onSizeChanged(int width, int height) {
        // Same restart as in FinishLayer: state 0 plus message 0 runs the first step with width
        // and height as origin.
        this.stageController.state = 0;
        this.stageController.originX = width;
        this.stageController.originY = height;
        this.stageController.handler.sendEmptyMessage(0);
    }

    @Override
    public void draw(Canvas canvas, int width, int height, long elapsedTime, long animationTime) {
        // Defers to the group, so children draw in the order they were added.
        super.draw(canvas, width, height, elapsedTime, animationTime);
    }
}
