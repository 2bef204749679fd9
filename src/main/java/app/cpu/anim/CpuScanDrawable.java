/*
 * Draws the scanning CPU picture, centered across the width and 200dp from the top, fading it by a
 * progress value. The constructor starts its own animator: ScanProgressListener writes progress on
 * each frame, and ScanEndListener sets scanFinished at the end.
 */
package app.cpu.anim;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pelmezo.cleanmst.R;

import app.anim.scene.AnimScene;
import app.anim.scene.AnimatedLayer;
import app.storage2.DensityUtils;

public class CpuScanDrawable extends AnimatedLayer {
   public int bitmapHeight = 0;
   public int bitmapWidth = 0;
   public int drawY = 0;
   public Paint paint;
   public float progress = 0.0F;
   public Bitmap scanBitmap = null;
   public boolean scanFinished = false;

   @Override
   public void draw(Canvas canvas, int width, int height, long time, long elapsed) {
      // Progress runs from 0 to 0.5, so alpha swings between 255 and 127: at 0.5, (1 - 0.5) * 255
      // = 127.5 truncates to 127.
      this.paint.setAlpha((int)((1.0F - this.progress) * 255.0F));
      // Halving the leftover width with integer division centers the bitmap; a bitmap wider than
      // the canvas gets a negative left edge.
      canvas.drawBitmap(this.scanBitmap, (float)((width - this.bitmapWidth) / 2), (float)this.drawY, this.paint);
   }

   public CpuScanDrawable(AnimScene scene) {
      super(scene);
      this.scanBitmap = BitmapFactory.decodeResource(scene.getResources(), R.drawable.scanning_cpu_pic);
      this.bitmapWidth = this.scanBitmap.getWidth();
      this.bitmapHeight = this.scanBitmap.getHeight();
      this.drawY = DensityUtils.dpToPx(200.0F);
      this.paint = new Paint();
      // Pulses the scan picture back and forth a few times
      ValueAnimator animator = ValueAnimator.ofFloat(new float[]{0.0F, 0.5F});
      animator.setDuration(500L);
      // Five repeats make six 500ms runs, 3000ms in total, ending at 0.5 after an odd number of
      // reversals.
      animator.setRepeatMode(ValueAnimator.REVERSE);
      animator.setRepeatCount(5);
      animator.addListener(new ScanEndListener(this));
      animator.addUpdateListener(new ScanProgressListener(this));
      animator.start();
   }
}
