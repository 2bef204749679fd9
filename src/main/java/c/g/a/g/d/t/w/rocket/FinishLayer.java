/*
 * Builds the result page's finish animation from a two-colour background, 30 ripple layers, a
 * trash can and one FloatingIconLayer per entry in iconResIds, stacked in that order. The floating
 * icons also listen to a StageController, which onSizeChanged starts from its first step with the
 * new size. draw lets the children draw first. After 1800 ms it halts the ripples, and after 2000
 * ms it flags every icon stopped, so each finishes its current fall instead of restarting.
 */
package c.g.a.g.d.t.w.rocket;

import android.graphics.Canvas;

import app.stats.event.TimeInfo;
import app.anim.scene.AnimScene;
import app.anim.scene.LayerGroup;
import app.clean.view.RippleAnimator;
import app.clean.view.TrashCanAnimator;
import app.cpu.anim.CpuBackgroundLayer;
import app.stats.Analytics;

import com.pelmezo.cleanmst.R;

import java.util.ArrayList;
import java.util.List;

public class FinishLayer extends LayerGroup {
    /**
     * Shared with AddIconTask, which appends to it; draw marks every entry stopped after 2000 ms,
     * including ones added later.
     */
    public final List<FloatingIconLayer> floatingIcons = new ArrayList<>();
    public final List<RippleAnimator> particles = new ArrayList<>();
    /**
     * Set to the full width and height by onSizeChanged; AddIconTask passes them on as the parent
     * size.
     */
    public int centerX;
    public int centerY;
    public StageController stageController;

    public FinishLayer(AnimScene scene, boolean tipPending) {
        super(scene);
        this.stageController = new StageController(tipPending);
        final int finishColorDark = scene.getResources().getColor(
                R.color.finish_page_color_light);
        final int finishColor = scene.getResources().getColor(R.color.finish_page_bg_color);
        final CpuBackgroundLayer background = new CpuBackgroundLayer(scene,
                finishColorDark, finishColor);
        addLayer(background, getLayerCount());

        // Each ripple is also kept in particles so that draw can stop them all at once.
        for (int i = 0; i < 30; i++) {
            RippleAnimator ripple = new RippleAnimator(scene);
            particles.add(ripple);
            addLayer(ripple, getLayerCount());
        }

        addLayer(new TrashCanAnimator(scene), getLayerCount());

        // Reports an analytics event each time this finish animation is built.
        TimeInfo info = new TimeInfo();
        info.hour = "f000_ljql_dh_show";
        Analytics.report(info);

        for (int i = 0; i < FloatingIconLayer.iconResIds.length; i++) {
            FloatingIconLayer floatingIcon = new FloatingIconLayer(scene, true);
            floatingIcon.icon = scene.getResources().getDrawable(FloatingIconLayer.iconResIds[i]);
            floatingIcons.add(floatingIcon);
            addLayer(floatingIcon, getLayerCount());
        }

        // Only the icons present now are registered here; AddIconTask registers later ones itself.
        stageController.listeners.addAll(floatingIcons);
    }

    @Override
    public void draw(Canvas canvas, int width, int height, long elapsedTime, long animationTime) {
        super.draw(canvas, width, height, elapsedTime, animationTime);
        // Checked on every frame; once the time is past, the flags stay set, so setting them again
        // does no harm.
        if (elapsedTime > 1800) {
            for (RippleAnimator particle : particles) {
                particle.stopped = true;
            }
        }

        if (elapsedTime > 2000) {
            for (FloatingIconLayer floatingIcon : floatingIcons) {
                floatingIcon.stopped = true;
            }
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {
        this.centerX = width;
        this.centerY = height;
        // Putting state back to 0 and sending message 0 restarts the step sequence from its first
        // step, with the new size as origin.
        stageController.state = 0;
        stageController.originX = width;
        stageController.originY = height;
        stageController.handler.sendEmptyMessage(0);
    }
}
