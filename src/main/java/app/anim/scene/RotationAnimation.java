/*
 * Animation that turns by startAngle plus degrees scaled by interpolated time. It rotates about a
 * pivot, or about the origin when the pivot is (0,0), and writes the rotation into the
 * Transformation's matrix.
 */
package app.anim.scene;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class RotationAnimation extends Animation {

    public float startAngle = 0;
    public float degrees;
    public float pivotX;
    public float pivotY;
    public float angle;

    /**
     * Leaves startAngle at 0, so degrees is both the sweep and the final angle.
     */
    public RotationAnimation(float pivotX,float pivotY,float degrees){
        this.degrees = degrees;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        reset();
    }

    /**
     * endAngle is stored in degrees and added to startAngle as a sweep. For example, start 90 and
     * endAngle 180 give 180 at time 0.5 and finish at 270.
     */
    public RotationAnimation(float pivotX,float pivotY,float startAngle,float endAngle){
        this.startAngle = startAngle;
        this.degrees = endAngle;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        reset();
    }


    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // At time 0 the angle is startAngle; at time 1 it is startAngle plus degrees.
        this.angle = this.startAngle + this.degrees * interpolatedTime;
        if(t != null){
            // A pivot of exactly (0,0) uses the single-argument rotate, which turns about the
            // origin.
            if(pivotX ==0 && pivotY ==0){
                t.getMatrix().setRotate(this.angle);
            }
            else {
                t.getMatrix().setRotate(this.angle,this.pivotX * 1f,this.pivotY * 1f);
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Returns the angle to startAngle so a restarted animation begins from its first frame's
        // value.
        this.angle = this.startAngle;
    }
}
