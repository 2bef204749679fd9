/*
 * Slide animation whose moving edge runs from pointA to pointB. setup puts the start at the
 * top-left and the end at (pixelOffsetX, 0). setProgress raises both points from the view's bottom
 * toward those y values as progress goes from 0 to 1.
 */
package app.ad.page;

import android.view.View;

public class SlideAdPage extends SlideAnimationBase {
    public SlideAdPage(View view) {
        super(view);
    }

    @Override
    public void setup(int pixelOffsetX, int pixelOffsetY, int downX, int downY, boolean clockwise) {
        endPoint.set(pixelOffsetX, 0);
        startPoint.set(0, 0);
        if (clockwise) {
            pointA.set(startPoint);
            pointB.set(endPoint);
        } else {
            pointA.set(0, pixelOffsetY);
            pointB.set(pixelOffsetX, pixelOffsetY);
        }

        buildPath();
    }

    @Override
    public void setProgress(float progress) {
        //翻页过程中不断变化的点
        pointA.y = view.getHeight() - (view.getHeight() - startPoint.y) * progress;
        // For example, with height 100, endPoint.y 0 and progress 0.25, pointB.y is 100 - 100 ×
        // 0.25 = 75.
        pointB.y = view.getHeight() - (view.getHeight() - endPoint.y) * progress;


        buildPath();
    }
}
