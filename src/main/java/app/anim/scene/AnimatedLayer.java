/*
 * Abstract layer base that gives each subclass a bounds rectangle and a Transformation object.
 * Both are allocated once per layer rather than once per frame.
 */
package app.anim.scene;

import android.graphics.RectF;
import android.view.animation.Transformation;

public abstract class AnimatedLayer extends Layer {
    public final RectF bounds = new RectF();
    public final Transformation transformation = new Transformation();

    public AnimatedLayer(AnimScene scene) {
        super(scene);
    }


}
