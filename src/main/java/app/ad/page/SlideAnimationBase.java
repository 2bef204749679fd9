/*
 * Base for slide animations over a view. Subclasses place pointA and pointB in setup and
 * setProgress, then call buildPath, which rebuilds a closed path through the bottom-right corner,
 * the bottom-left corner, pointA and pointB. The view's size is read only when the path is built.
 */
package app.ad.page;

import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;

public abstract class SlideAnimationBase {
    public final View view;
    public final Path path = new Path();
    public final PointF pointA = new PointF();
    public final PointF pointB = new PointF();
    public final PointF startPoint = new PointF();
    public final PointF endPoint = new PointF();

    public SlideAnimationBase(View view) {
        this.view = view;
    }

    public abstract void setup(int pixelOffsetX, int pixelOffsetY, int downX, int downY, boolean clockwise);

    public abstract void setProgress(float progress);

    public final void buildPath() {
        path.reset();
        path.moveTo(view.getWidth(), view.getHeight());
        path.lineTo(0, view.getHeight());
        path.lineTo(pointA.x, pointA.y);
        path.lineTo(pointB.x, pointB.y);
        path.close();
    }
}
