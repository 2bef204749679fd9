/*
 * Draws the scan screen: a gradient background and a CpuScanDrawable progress layer as child
 * layers, plus a centered italic tip line near the bottom. Each frame it checks the progress layer
 * and posts a CacheState on the application event bus the first time scanFinished is true.
 */
package app.cpu.anim;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import app.anim.scene.AnimScene;
import app.monitor.bean.CacheState;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;

public class CpuScanTipLayer extends CpuAnimBackground {
    public CpuScanDrawable progressLayer = null;
    public CpuBackgroundLayer background;
    public String tipText = "";
    public final float density;
    public float tipWidth = 0.0f;
    public float tipOffset = 0.0f;
    public Paint tipPaint = null;
    public boolean tipSent = false;

    public CpuScanTipLayer(AnimScene animScene) {
        super(animScene);
        Resources resources = animScene.getResources();
        this.background = new CpuBackgroundLayer(this.scene, resources.getColor(R.color.finish_page_color_light), resources.getColor(R.color.finish_page_bg_color));
        addLayer(this.background, getLayerCount());
        this.progressLayer = new CpuScanDrawable(this.scene);
        addLayer(this.progressLayer, getLayerCount());
        this.tipText = this.scene.getString(R.string.cpu_anim_scan_process_tip_text);
        this.density = this.scene.getResources().getDisplayMetrics().density;
        this.tipPaint = new Paint();
        Context applicationContext = animScene.getApplicationContext();
        this.tipPaint.setColor(applicationContext.getColor(R.color.finish_page_text_color));
        // The text size is 16 dp, for example 48 px at density 3.
        this.tipPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.tipPaint.setTextSize(16.0f * this.density);
        this.tipPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        // The width is measured once here, so a later change to tipText or the paint would leave
        // the tip off center.
        this.tipWidth = this.tipPaint.measureText(this.tipText);
        this.tipOffset = this.density * 35.0f;
    }

    @Override
    public void draw(Canvas canvas, int i, int i2, long j, long j2) {
        // tipSent limits the CacheState post to the first frame after the scan finishes.
        if (!this.tipSent && this.progressLayer.scanFinished) {
            CleanApplication.eventBus.post(new CacheState());
            this.tipSent = true;
        }
        super.draw(canvas, i, i2, j, j2);
        // The tip is centered, with its baseline 35 dp above the bottom. At 1080×1920, density 3
        // and tipWidth 300, it is drawn at x 390, y 1815.
        canvas.drawText(this.tipText, ((float) i - this.tipWidth) / 2.0f, ((float) i2) - this.tipOffset, this.tipPaint);
    }

    @Override
    public void onSizeChanged(int width, int height) {
    }

}
