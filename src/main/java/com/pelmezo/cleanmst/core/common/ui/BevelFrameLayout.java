/*
 * A frame layout shaped so its top edge slants from a point on the left edge up to the top-right
 * corner, with touches outside that shape dropped. HardwareLayerHelper holds the shared state:
 * path, hit region, tracking flag, angle, mode and mask bitmap. onSizeChanged rebuilds path,
 * region and mask from the width and angle, draw clips or masks with them, and dispatchTouchEvent
 * tests touches against the region. setDegree only stores the angle, so the shape follows at the
 * next size change.
 */
package com.pelmezo.cleanmst.core.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.view.effect.HardwareLayerHelper;

public class BevelFrameLayout extends FrameLayout implements HardwareLayerHelper.LayerHost {
    public BevelFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Assigned after the FrameLayout constructor returns, so it is still null while that
     * constructor runs; isOpaque checks for this.
     */
    public HardwareLayerHelper bevelHelper = new HardwareLayerHelper(this);

    public boolean dispatchTouchEvent(MotionEvent event) {
        HardwareLayerHelper helper = bevelHelper;
        boolean handled = false;
        // Only touches inside the bevelled shape, or continuing an accepted gesture, are delivered
        if (helper.tracking || helper.region.contains((int) event.getX(), (int) event.getY())) {
            // Masked action 0 (down) starts a gesture; 1 (up), 3 (cancel) and 4 (outside) end it,
            // so a gesture begun inside keeps its moves after leaving the shape.
            int action = event.getAction() & 0xff;
            if (action == 0) {
                helper.tracking = true;
            } else if (action == 1 || action == 3 || action == 4) {
                helper.tracking = false;
            }
            // Rejected touches return false, leaving them to views behind this one.
            handled = ((BevelFrameLayout) helper.host).superDispatchTouchEvent(event);
        }
        return handled;
    }

    /**
     * Gives the helper's host a way to reach FrameLayout's dispatch without going back through the
     * override.
     */
    public boolean superDispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    public void draw(Canvas canvas) {
        HardwareLayerHelper helper = bevelHelper;
        // Any multiple of 360, including the default 0, means no bevel and a plain draw.
        if (helper.degree % 360.0 == 0.0) {
            ((BevelFrameLayout) helper.host).superDraw(canvas);
        } else if (helper.useClipPath) {
            canvas.save();
            canvas.clipPath(helper.path, Region.Op.INTERSECT);
            ((BevelFrameLayout) helper.host).superDraw(canvas);
            canvas.restore();
        } else {
            View hostView = (View) helper.host;
            if (helper.maskBitmap != null) {
                // Draw the content, then apply the shape mask bitmap with the xfermode
                int saveCount;
                // Layer type 2 is LAYER_TYPE_HARDWARE; otherwise an offscreen layer the size of
                // the view is saved so the mask's xfermode composites only against this view's
                // content.
                if (hostView.getLayerType() != 2) {
                    saveCount = canvas.saveLayer(0.0F, 0.0F, hostView.getWidth(), hostView.getHeight(), helper.layerPaint, 31);
                } else {
                    saveCount = -1;
                }
                ((BevelFrameLayout) helper.host).superDraw(canvas);
                // The xfermode is set only for the mask draw and cleared right after, so the
                // shared paint does not carry it.
                helper.maskPaint.setXfermode(helper.maskXfermode);
                canvas.drawBitmap(helper.maskBitmap, 0.0F, 0.0F, helper.maskPaint);
                helper.maskPaint.setXfermode(null);
                if (saveCount != -1) {
                    canvas.restoreToCount(saveCount);
                }
            } else {
                ((BevelFrameLayout) helper.host).superDraw(canvas);
            }
        }
    }

    public void superDraw(Canvas canvas) {
        super.draw(canvas);
    }

    /**
     * Always false once the helper exists, since the cut corner leaves part of the bounds
     * uncovered.
     */
    public boolean isOpaque() {
        if (bevelHelper != null) {
            return false;
        } else {
            return super.isOpaque();
        }
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        HardwareLayerHelper helper = bevelHelper;
        // Example: degree 30 and w 200 give tan(30°) × 200 ≈ 115.5, so the slope runs from (0,
        // 115.5) to (200, 0).
        float bevelY = (float) (Math.tan(Math.toRadians(helper.degree)) * w);
        helper.bevelStart.set(0.0F, bevelY);
        helper.bevelEnd.set(w, 0.0F);
        View hostView = (View) helper.host;
        // Outline: bottom right, bottom left, bevel start on the left edge, bevel end on the top edge
        helper.path.reset();
        helper.path.moveTo(hostView.getWidth(), hostView.getHeight());
        helper.path.lineTo(0.0F, hostView.getHeight());
        helper.path.lineTo(helper.bevelStart.x, helper.bevelStart.y);
        helper.path.lineTo(helper.bevelEnd.x, helper.bevelEnd.y);
        helper.path.close();
        RectF bounds = new RectF();
        helper.path.computeBounds(bounds, true);
        // The region is the path clipped to its bounds truncated to ints, and it is what
        // dispatchTouchEvent hit-tests.
        helper.region.setPath(helper.path, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        // In mode 3 no mask bitmap is built.
        if (helper.state != 3) {
            if (hostView.getWidth() != 0 && hostView.getHeight() != 0) {
                Bitmap oldMask = helper.maskBitmap;
                // The old mask is recycled before allocating a new one sized to the view.
                if (oldMask != null && !oldMask.isRecycled()) {
                    helper.maskBitmap.recycle();
                    helper.maskBitmap = null;
                }
                // A failed allocation leaves maskBitmap null, and draw then falls back to drawing
                // unmasked.
                try {
                    helper.maskBitmap = Bitmap.createBitmap(hostView.getWidth(), hostView.getHeight(), Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                }
                // The mask is the path filled with maskPaint; if allocation failed and the mode is
                // 1, the helper enables a hardware layer.
                if (helper.maskBitmap != null) {
                    hostView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    new Canvas(helper.maskBitmap).drawPath(helper.path, helper.maskPaint);
                } else if (helper.state == 1) {
                    helper.enableHardwareLayer();
                }
            }
        }
    }

    /**
     * Acts only on a change; the mask is not rebuilt until the next size change.
     */
    public void setMode(int mode) {
        if (bevelHelper.state != mode) {
            bevelHelper.state = mode;
            if (mode == 3) {
                bevelHelper.enableHardwareLayer();
            }
        }
    }

    public void setDegree(double degree) {
        bevelHelper.degree = degree;
    }
}
