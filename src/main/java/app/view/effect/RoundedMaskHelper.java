/*
 * Clips a host View's drawing to a rounded rectangle. updateMask paints a white rounded rect into
 * a view-sized bitmap. draw renders the host's draw3 into an offscreen layer and composites the
 * mask with DST_IN, so only pixels inside the rounded rect remain. Until a mask bitmap exists,
 * draw falls back to plain draw3. The mask is rebuilt here only through setCornerRadius, once the
 * view has a size.
 */
package app.view.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.view.View;

public class RoundedMaskHelper {

    public Xfermode xfermode   = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    public final Paint    layerPaint           = new Paint();
    public MaskHost host;
    public Bitmap maskBitmap;
    public Paint maskPaint;
    public float cornerRadius;

    public interface MaskHost {
        void draw3(Canvas canvas);
    }

    public RoundedMaskHelper(MaskHost host) {
        if(!(View.class.isInstance(host)))
            throw new IllegalArgumentException("view is not a View - -b, you know what I mean, don't you?");

        this.host = host;

        View view = ((View)host);
        view.setWillNotDraw(false);

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(true);
        maskPaint.setColor(android.graphics.Color.WHITE);

        // The default is 10 dp; at density 2.0 that is 20 px.
        cornerRadius = ((View) this.host).getResources().getDisplayMetrics().density * 10;
    }

    public void draw(Canvas canvas) {
        if(maskBitmap != null) {
            View view = (View) host;
            // The offscreen layer confines DST_IN to the host's own pixels instead of whatever is
            // already on the canvas.
            int save = canvas.saveLayer(0, 0, view.getWidth(), view.getHeight(), layerPaint, Canvas.ALL_SAVE_FLAG);
            host.draw3(canvas);
            maskPaint.setXfermode(xfermode);
            canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
            // The xfermode is cleared so that the shared paint draws normally when the mask is
            // rebuilt.
            maskPaint.setXfermode(null);
            canvas.restoreToCount(save);
        } else
            host.draw3(canvas);
    }

    public void setCornerRadius(float cornerRadius) {
        // An equal radius returns early and skips the bitmap rebuild and invalidate.
        if(this.cornerRadius == cornerRadius)
            return;

        this.cornerRadius = cornerRadius;
        updateMask();
        ((View)this.host).invalidate();
    }

    public final void updateMask() {
        View view = (View) host;
        // A bitmap cannot be sized before layout, so any existing mask is kept.
        if(view.getWidth() == 0 || view.getHeight() == 0)
            return;

        if(cornerRadius<=0) 
            return;

        // The old bitmap is freed before the new full-size one is allocated.
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        try
        {
            // If allocation throws, maskBitmap stays null and draw renders without a mask.
            maskBitmap  = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        }
        catch (OutOfMemoryError err)
        {
            err.printStackTrace();
        }
        catch (Throwable err)
        {
            err.printStackTrace();
        }

        if(maskBitmap != null) {
            Canvas canvas = new Canvas(maskBitmap);
            RectF rect = new RectF(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());

            canvas.drawRoundRect(
                    rect,
                    cornerRadius,
                    cornerRadius,
                    maskPaint
            );
        }
    }
}
