/*
 * Animation that drives a single float, current, from from toward to. It never touches the
 * Transformation.
 */
package app.anim.scene;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import app.util.StringUtils;

public class ValueAnimation extends Animation {
    public float from ;
    public float to;

    public float current ;

    public ValueAnimation(float from,float to){
        this.from = from;
        this.to = to;
        // Sets current directly rather than through reset, so the start value is in place straight
        // after construction.
        this.current = from;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // At time exactly 1 the end value is assigned directly, so the final value is exactly to
        // without going through lerp.
        if(interpolatedTime == 1){
            current = to;
        }else {
            current = StringUtils.lerp(to,from,interpolatedTime,from);
        }


    }

    @Override
    public void reset() {
        super.reset();
        this.current = this.from;
    }
}
