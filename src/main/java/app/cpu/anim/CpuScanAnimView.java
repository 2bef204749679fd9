/*
 * Runs the scan animation in two phases. First, the CpuScanTipLayer is revealed through a circle
 * that grows over 200 ms from the view's center, drawn from an offscreen bitmap. After the first
 * CounterBean event, phase 2 draws the tip layer with an overlay group on top. The offscreen
 * bitmap lives only while the reveal runs and is recycled on the first frame after it ends.
 */
package app.cpu.anim;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import app.anim.scene.AnimScene;
import app.anim.scene.LayerGroup;
import app.boost.done.effect.RevealRadiusAnimation;
import app.boost.done.anim.BoostAnimGroup;
import app.monitor.bean.CounterBean;
import app.util.AppUtils;

import com.pelmezo.cleanmst.CleanApplication;

public class CpuScanAnimView extends LayerGroup {
    public CpuScanTipLayer scanLayer;
    public BoostAnimGroup overlayLayer;
    /**
     * 1 is the reveal phase and 2 is tip layer plus overlay; no other value draws anything.
     */
    public int state = 1;
    public final RevealRadiusAnimation circleAnim = new RevealRadiusAnimation();
    public final Paint paint = new Paint(3);
    public Bitmap cacheBitmap;
    public BitmapShader cacheShader;
    public final Canvas cacheCanvas = new Canvas();

    public CpuScanAnimView(AnimScene animScene) {
        super(animScene);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(-16777216);
        this.circleAnim.setDuration(200);
        this.scanLayer = new CpuScanTipLayer(this.scene);
        addLayer(this.scanLayer, getLayerCount());
        this.overlayLayer = new BoostAnimGroup(this.scene);
        CleanApplication.eventBus.register(this);
    }

    @Override
    public void draw(Canvas canvas, int i, int i2, long j, long j2) {
        int i3 = this.state;
        if (i3 != 1) {
            if (i3 == 2) {
                this.scanLayer.draw(canvas, i, i2, j, j2);
                this.overlayLayer.draw(canvas, i, i2, j, j2);
            }
        } else {
            CpuScanTipLayer layer = this.scanLayer;
            this.circleAnim.getTransformation(j, null);
            // After the reveal the layer draws straight to the screen, and the cache is recycled
            // only once because the field is nulled.
            if (this.circleAnim.hasEnded()) {
                layer.draw(canvas, i, i2, j, j2);
                Bitmap bitmap = this.cacheBitmap;
                if (bitmap != null) {
                    bitmap.recycle();
                    this.cacheBitmap = null;
                    this.cacheShader = null;
                    return;
                }
                return;
            }
            if (this.cacheBitmap == null) {
                try {
                    // Catching Exception also covers createBitmap refusing a zero width or height.
                    // The cache then stays null and the frame draws the layer directly.
                    this.cacheBitmap = Bitmap.createBitmap(i, i2, Bitmap.Config.ARGB_8888);
                    this.cacheCanvas.setBitmap(this.cacheBitmap);
                    Shader.TileMode tileMode = Shader.TileMode.REPEAT;
                    this.cacheShader = new BitmapShader(this.cacheBitmap, tileMode, tileMode);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e2) {
                    e2.printStackTrace();
                }
            }
            if (this.cacheBitmap != null) {
                // Reveal the offscreen layer through the growing circle.
                canvas.save();
                // The layer is painted into the cache first, then only the circle's area of it
                // reaches the screen through the bitmap shader.
                layer.draw(this.cacheCanvas, i, i2, j, j2);
                this.paint.setShader(this.cacheShader);
                canvas.drawCircle(this.circleAnim.pivotX, this.circleAnim.pivotY, this.circleAnim.radius, this.paint);
                canvas.restore();
                return;
            }
            layer.draw(canvas, i, i2, j, j2);
        }
    }

    @Override
    public void onSizeChanged(int i, int i2) {
        this.circleAnim.reset();
        // Centered reveal: a 1080×1920 view starts the circle at (540, 960).
        this.circleAnim.setup(i / 2, i2 / 2, i, i2);
    }

    public void onEventMainThread(CounterBean counterBean) {
        // One-shot: unregistering stops further CounterBean events, and the state check keeps the
        // overlay from being added twice.
        CleanApplication.eventBus.unregister(this);
        if (this.state != 2) {
            this.state = 2;
            BoostAnimGroup boostAnimGroup = this.overlayLayer;
            if (boostAnimGroup != null) {
                addLayer(boostAnimGroup);
            }
            this.circleAnim.reset();
            this.circleAnim.setStartTime(-1);
            // The phase-2 pivot is centered horizontally, with Y from AppUtils.scaleTo1920 applied
            // to 800 and the stored height.
            this.circleAnim.setup(this.width / 2, AppUtils.scaleTo1920(800, this.height), this.width, this.height);
        }
    }

}
