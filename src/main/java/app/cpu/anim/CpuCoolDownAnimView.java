/*
 * Runs a two-phase cooling animation. In phase 1 the cooling layer is revealed through a circle
 * that grows over 200 ms. After a TaskState arrives on the application event bus, phase 2 draws
 * the cooling layer with an overlay group on top. An offscreen bitmap exists only while the reveal
 * runs and is recycled once it ends. A ScanState is posted once when the reveal finishes, and a
 * show event goes to analytics at construction.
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
import app.monitor.bean.ScanState;
import app.monitor.bean.TaskState;
import app.stats.Analytics;
import app.stats.event.TimeInfo;
import app.util.AppUtils;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.functions.cpu.animation.CpuCoolDownAnimLayer2;

public class CpuCoolDownAnimView extends LayerGroup {
    public CpuCoolDownAnimLayer2 coolLayer;
    public BoostAnimGroup overlayLayer;
    /**
     * 1 is the reveal phase and 2 is the layer-plus-overlay phase; draw paints nothing for any
     * other value.
     */
    public int state = 1;
    public final RevealRadiusAnimation circleAnim = new RevealRadiusAnimation();
    /**
     * Flags 3 combine anti-aliasing and bitmap filtering, and the opaque black color lets the
     * shader-filled circle draw at full alpha.
     */
    public final Paint paint = new Paint(3);
    public Bitmap cacheBitmap;
    public BitmapShader cacheShader;
    public final Canvas cacheCanvas = new Canvas();
    /**
     * Keeps the ScanState post to the first frame after the reveal ends rather than every later
     * frame.
     */
    public boolean endSent = false;

    public CpuCoolDownAnimView(AnimScene animScene) {
        super(animScene);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(-16777216);
        this.circleAnim.setDuration(200);
        this.coolLayer = new CpuCoolDownAnimLayer2(this.scene);
        addLayer(this.coolLayer, getLayerCount());
        this.overlayLayer = new BoostAnimGroup(this.scene);
        CleanApplication.eventBus.register(this);
        TimeInfo hangout_time = new TimeInfo();
        hangout_time.hour = "f000_cpujw_dh_show";
        Analytics.report(hangout_time);
    }

    @Override
    public void draw(Canvas canvas, int i, int i2, long j, long j2) {
        int i3 = this.state;
        if (i3 != 1) {
            if (i3 == 2) {
                this.coolLayer.draw(canvas, i, i2, j, j2);
                this.overlayLayer.draw(canvas, i, i2, j, j2);
            }
        } else {
            CpuCoolDownAnimLayer2 layer = this.coolLayer;
            // Steps the reveal animation with frame time j before its end state and radius are
            // read below.
            this.circleAnim.getTransformation(j, null);
            if (this.circleAnim.hasEnded()) {
                if (!this.endSent && layer instanceof CpuCoolDownAnimLayer2) {
                    CleanApplication.eventBus.post(new ScanState());
                    this.endSent = true;
                }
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
            // The cache is allocated lazily at the current frame size. On OutOfMemoryError it
            // stays null and the frame falls back to drawing the layer directly at the end.
            if (this.cacheBitmap == null) {
                try {
                    this.cacheBitmap = Bitmap.createBitmap(i, i2, Bitmap.Config.ARGB_8888);
                    if (this.cacheBitmap != null) {
                        this.cacheCanvas.setBitmap(this.cacheBitmap);
                        Shader.TileMode tileMode = Shader.TileMode.REPEAT;
                        // REPEAT tiling never shows because the bitmap matches the frame size; the
                        // shader only maps the cached pixels onto the circle.
                        this.cacheShader = new BitmapShader(this.cacheBitmap, tileMode, tileMode);
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
            if (this.cacheBitmap != null) {
                // Reveal the offscreen layer through the growing circle.
                canvas.save();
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
        // Each resize re-centers the reveal horizontally; its pivot Y comes from
        // AppUtils.scaleTo1920 applied to 1730 and the new height.
        this.circleAnim.setup(i / 2, AppUtils.scaleTo1920(1730, i2), i, i2);
    }

    public void onEventMainThread(TaskState taskState) {
        // Unregistering makes this handler one-shot, and the state check keeps a repeat call from
        // adding the overlay twice.
        CleanApplication.eventBus.unregister(this);
        if (this.state != 2) {
            this.state = 2;
            BoostAnimGroup boostAnimGroup = this.overlayLayer;
            if (boostAnimGroup != null) {
                addLayer(boostAnimGroup);
            }
            this.circleAnim.reset();
            this.circleAnim.setStartTime(-1);
            this.circleAnim.setup(this.width / 2, AppUtils.scaleTo1920(800, this.height), this.width, this.height);
        }
    }
}
