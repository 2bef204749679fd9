/*
 * Animation that moves a point from (fromX, fromY) toward (toX, toY). It stores the current x and
 * y, and writes them as a translation into the Transformation's matrix when one is given.
 */
package app.anim.scene;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import app.util.StringUtils;

public class PositionAnimation extends Animation {
    public float fromX;
    public float fromY;
    public float toX;
    public float toY;
    public float x;
    public float y;

    public PositionAnimation(float fromX,float fromY,float toX,float toY){
        this.fromX = fromX;
        this.fromY = fromY;
        this.toX = toX;
        this.toY = toY;
        // reset places x and y at the start point before any frame is applied.
        reset();
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // x and y are each passed through StringUtils.lerp with the same interpolated time.
        this.x = StringUtils.lerp(this.toX,this.fromX,interpolatedTime,this.fromX);
        this.y = StringUtils.lerp(this.toY,this.fromY,interpolatedTime,this.fromY);
        if(t != null){
            // setTranslate replaces the whole matrix instead of adding to it, so any transform
            // already in the matrix is discarded.
            t.getMatrix().setTranslate(this.x,this.y);
        }
    }

    @Override
    public void reset() {
        super.reset();
        this.x = this.fromX;
        this.y = this.fromY;
    }
}
