/*
 * Prepares a host View for layered drawing. The constructor turns on the host's own drawing and
 * sets up a white anti-aliased mask paint. enableHardwareLayer records that it ran, and switches
 * the host to a software layer type when the feature flags or the device model call for it.
 */
package app.view.effect;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Region;
import android.graphics.Xfermode;
import android.os.Build;
import android.view.View;

import app.storage2.flags.FeatureFlags;

public class HardwareLayerHelper {

    public final LayerHost host;
    public boolean useClipPath;
    public boolean tracking;

    public interface LayerHost {}

    public double         degree;
    public final Path     path                 = new Path();
    public final Region   region               = new Region();
    public final PointF   bevelStart           = new PointF();
    public final PointF   bevelEnd             = new PointF();
    public final Paint    layerPaint                = new Paint();
    /**
     * DST_IN keeps destination pixels only where the source is opaque.
     */
    public Xfermode       maskXfermode             = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    public int            state                 = 1;
    public Paint          maskPaint;
    public Bitmap         maskBitmap;
    public boolean layerApplied = false;

    public HardwareLayerHelper(LayerHost host) {
        if(!(View.class.isInstance(host)))
            throw new IllegalArgumentException("view is not a View - -b, you know what I mean, don't you?");

        this.host = host;

        View view = ((View)host);
        view.setWillNotDraw(false);

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(true);
        maskPaint.setColor(android.graphics.Color.WHITE);
    }

    public final void enableHardwareLayer() {
        // && binds tighter than ||, so this reads (not hardwareLayerSafe and
        // softwareLayerPreferred) or the model matches.
        boolean shouldApplyHardwareLayer =
                !FeatureFlags.hardwareLayerSafe && FeatureFlags.softwareLayerPreferred
                        || "SCH-I545".equalsIgnoreCase(Build.MODEL);

        // Set whether or not the layer type changes below; the type applied is
        // LAYER_TYPE_SOFTWARE.
        layerApplied = true;
        if(shouldApplyHardwareLayer)
            ((View)host).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }


}
