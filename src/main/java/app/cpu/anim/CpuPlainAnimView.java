/*
 * Wraps a single BoostAnimGroup as the scene's layer group and hands each frame's drawing straight
 * to it.
 */
package app.cpu.anim;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.anim.scene.AnimScene;
import app.anim.scene.LayerGroup;
import app.boost.done.effect.RevealRadiusAnimation;
import app.boost.done.anim.BoostAnimGroup;

public class CpuPlainAnimView extends LayerGroup {
    public BoostAnimGroup scanLayer;
    public final RevealRadiusAnimation circleAnim = new RevealRadiusAnimation();
    public final Paint paint = new Paint(3);

    public CpuPlainAnimView(AnimScene animScene) {
        super(animScene);
        new Canvas();
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(-16777216);
        this.circleAnim.setDuration(200);
        this.scanLayer = new BoostAnimGroup(this.scene);
        addLayer(this.scanLayer, getLayerCount());
    }

    @Override
    public void draw(Canvas canvas, int i, int i2, long j, long j2) {
        // Replacing the group's draw means only the scan group is painted, with no reveal or
        // offscreen step.
        this.scanLayer.draw(canvas, i, i2, j, j2);
    }

    @Override
    public void onSizeChanged(int i, int i2) {
        this.circleAnim.reset();
        // Centers the circle: a 1080×1920 view gives pivot (540, 960).
        this.circleAnim.setup(i / 2, i2 / 2, i, i2);
    }
}
