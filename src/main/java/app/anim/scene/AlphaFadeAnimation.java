/*
 * Android Animation that moves an alpha value between fromAlpha and toAlpha as interpolated time
 * advances. It stores the value in currentAlpha and copies it into the Transformation when one is
 * given.
 */
package app.anim.scene;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import app.util.StringUtils;

public class AlphaFadeAnimation extends Animation {
    public float fromAlpha;
    public float toAlpha;
    public float currentAlpha;

    public AlphaFadeAnimation(float fromAlpha,float toAlpha){
        this.fromAlpha = fromAlpha;
        this.toAlpha = toAlpha;
        // reset sets currentAlpha to fromAlpha, so the field holds a valid value before the first
        // frame is applied.
        reset();
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);
        currentAlpha = StringUtils.lerp(toAlpha,fromAlpha,interpolatedTime,fromAlpha);
        // With a null transformation, currentAlpha is still updated for callers that read it
        // directly.
        if(transformation != null){
            transformation.setAlpha(currentAlpha);
        }
    }

    @Override
    public void reset() {
        super.reset();
        currentAlpha = fromAlpha;
    }
}
