/*
 * A relative layout that draws its children at alpha 128 of 255. It does this while pressed with
 * no ACTION_UP seen yet, or whenever the transparent flag is set; the flag starts out true. The
 * layout records each touch action and redraws on every non-move event and on every flag change,
 * so the dimming follows the finger.
 */
package com.pelmezo.cleanmst.functions.filecategory.image.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ImageClickTransparenetLayout extends RelativeLayout {
    public int touchAction;
    public boolean transparent = true;

    public ImageClickTransparenetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Rect drawingRect = new Rect();

    public void dispatchDraw(Canvas canvas) {
        int i = 0;
        // i is 1 only while the view is pressed and the last recorded action was not a release.
        if ((isPressed()) && (touchAction != MotionEvent.ACTION_UP))
            i = 1;
        if ((i != 0) || (transparent)) {
            getDrawingRect(drawingRect);
            // The offscreen layer spans from the origin to the drawing rect's right and bottom
            // edges at alpha 128. Children drawn into it therefore show at about half opacity once
            // the layer is restored.
            canvas.saveLayerAlpha(0.0F, 0.0F, drawingRect.right, drawingRect.bottom, 128, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            canvas.restore();
            return;
        }
        super.dispatchDraw(canvas);
    }

    public boolean getTrans() {
        return transparent;
    }

    public boolean onTouchEvent(MotionEvent event) {
        this.touchAction = event.getAction();
        // Move events do not change the press-based condition, so they skip the redraw.
        if (touchAction != MotionEvent.ACTION_MOVE) {
            invalidate();
        }
        return super.onTouchEvent(event);
    }

    public void setTrans(boolean trans) {
        this.transparent = trans;
        invalidate();
    }
}
