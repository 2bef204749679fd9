/*
 * Paints a full-size rectangle as a scene layer with a top-to-bottom two-color gradient. The
 * shader is rebuilt on each resize, and draw only paints the drawable as last configured.
 */
package app.cpu.anim;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

import app.anim.scene.AnimScene;
import app.anim.scene.Layer;

public class CpuBackgroundLayer extends Layer {
    public final ShapeDrawable rectDrawable = new ShapeDrawable(new RectShape());
    /**
     * Top and bottom gradient colors. Changes show only after the next onSizeChanged, since the
     * shader is built there.
     */
    public int[] colors;

    public CpuBackgroundLayer(AnimScene animScene, int i, int i2) {
        super(animScene);
        this.colors = new int[]{i, i2};
    }

    @Override
    public void draw(Canvas canvas, int i, int i2, long j, long j2) {
        this.rectDrawable.draw(canvas);
    }

    @Override
    public void onSizeChanged(int i, int i2) {
        this.rectDrawable.setBounds(0, 0, i, i2);
        // The gradient runs straight down the center column: at 1080×1920 it goes from (540, 0) in
        // colors[0] to (540, 1920) in colors[1], clamped beyond.
        this.rectDrawable.getPaint().setShader(new LinearGradient((float) (i / 2), 0.0f, (float) (i / 2), (float) i2, this.colors[0], this.colors[1], Shader.TileMode.CLAMP));
    }
}
