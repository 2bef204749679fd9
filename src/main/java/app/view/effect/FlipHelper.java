/*
 * Gives a host View a press effect. On touch down a Scroller moves a value toward maxAngle, and on
 * release it moves the value back to 0. computeScroll turns the current value into a Camera z
 * translation about (pivotX, pivotY), stored in matrix. The host forwards its computeScroll, touch
 * and draw calls here. draw applies matrix around the host's draw2, and onTouch returns the host's
 * own onTouch result.
 */
package app.view.effect;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Scroller;

public class FlipHelper {

	// ===========================================================
    // Interfaces
    // ===========================================================

    public interface FlipHost {
        /** to draw normally on canvas, like the way you usually do. */
        void draw2(Canvas canvas);
        /** receive touch event. */
        boolean onTouch(MotionEvent event);
    }

    public final FlipHost host;
    public Scroller  scroller;
    public Camera    camera;
    public Matrix    matrix;
    public int  pivotY;
    public int  pivotX;
    public int  translation;
    public int       maxAngle     = 50;
    public boolean   scrolling    = false;


    public FlipHelper(FlipHost host) {
        // Every method casts host to View, so a non-View host is rejected up front.
        if(!(View.class.isInstance(host)))
            throw new IllegalArgumentException("view is not a View - -b, you know what I mean, don't you?");

        this.host = host;
        View v = (View)host;
        v.setWillNotDraw(false);

        camera   = new Camera();
        matrix   = new Matrix();
        scroller = new Scroller(v.getContext(), new OvershootInterpolator());
    }


    public void computeScroll() {
        // Once the scroll finishes this is false, and matrix keeps the last transform.
        if (scroller.computeScrollOffset()) {
            translation = scroller.getCurrX();
            camera.save();
            camera.translate(0, 0, translation);
            camera.getMatrix(matrix);
            camera.restore();
            // Shifting by minus the pivot before and by plus the pivot after makes the camera
            // transform act about the pivot rather than the origin.
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
            ((View)host).invalidate();

        }
    }

    public boolean onTouch(MotionEvent event) {
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // Scrolls from wherever the value is now; with translation 20 and maxAngle 50 the
                // delta is 30.
                scroller.startScroll(translation, 0, maxAngle - translation, 0);
                ((View)host).invalidate();
            }
            break;

            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Returns to 0 from the current value; with translation 50 the delta is -50.
                scroller.startScroll(translation, 0, 0 - translation, 0);
                ((View)host).invalidate();
            }
            break;

            default:
                break;
        }

        return host.onTouch(event);
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        host.draw2(canvas);
        canvas.restore();
    }


    public void setMaxAngle(int maxAngle) {
        // Accepts 0 to 1000 inclusive.
        if(maxAngle > 1000 || maxAngle < 0)
            throw new IllegalArgumentException("don't do this...");
        this.maxAngle = maxAngle;
    }

}
