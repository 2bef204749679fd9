/*
 * Maps animation time onto a cubic Bezier easing curve with fixed ends (0,0) and (1,1) and control
 * points p1 and p2. getInterpolation scans 4096 steps of the curve parameter for the first step
 * whose x coordinate reaches the input, then returns the y coordinate at that step. lastIndex
 * keeps the scan position between calls and is cleared once the output reaches 1.
 */
package app.anim.scene;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import app.storage2.MathUtils;

public class CubicBezierInterpolator implements Interpolator {
    public int lastIndex = 0;
    public final PointF p1 = new PointF();
    public final PointF p2 = new PointF();

    public CubicBezierInterpolator(float x1,float y1,float x2,float y2){
        this.p1.x=x1;
        this.p1.y=y1;
        this.p2.x=x2;
        this.p2.y=y2;
    }

    @Override
    public float getInterpolation(float t) {
        // Step through the curve parameter, resuming from the last match, until x reaches the input
        float oldt = t;
        int N = 4096;
        // The scan starts at lastIndex, so an input smaller than the previous one is matched at
        // the old index rather than searched backwards. If no step reaches the input, t stays at
        // the last value tried, 4095/4096.
        for(int i= this.lastIndex;i<N;++i){
            t = i/(float) N;
            if(MathUtils.bezierPoint(t,0,this.p1.x,this.p2.x,1)>=oldt){
                this.lastIndex = i;
                break;
            }
        }

        double v = MathUtils.bezierPoint(t, 0, this.p1.y, this.p2.y, 1);
        // Output above 0.999 snaps to 1 and resets the scan for the next run. For example, a y of
        // 0.9995 returns exactly 1.
        if (v > 0.999) {
            v = 1;
            this.lastIndex = 0;}

        return (float) v;
    }
}
