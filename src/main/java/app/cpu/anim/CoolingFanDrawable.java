/*
 * Spins the fan picture about its own middle at half the screen width and 250dp down, turning by a
 * fixed step each frame. The constructor reads the bitmap and screen sizes once, and draw only
 * updates the angle and paints.
 */
package app.cpu.anim;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pelmezo.cleanmst.R;

import app.anim.scene.AnimScene;
import app.anim.scene.AnimatedLayer;
import app.storage2.DensityUtils;

public class CoolingFanDrawable extends AnimatedLayer {
   public int angle = 0;
   public int bitmapHeight = 0;
   public int bitmapWidth = 0;
   public int centerX = 0;
   public int centerY = 0;
   public Bitmap fanBitmap = null;
   public int screenHeight = 0;
   public int screenWidth = 0;
   public int speed = 5;

   @Override
   public void draw(Canvas canvas, int width, int height, long time, long elapsed) {
      // The angle advances once per frame, not by elapsed time: at speed 5 a full turn takes 72
      // frames, and the modulo keeps it in 0..359.
      this.angle += this.speed;
      this.angle %= 360;
      canvas.save();
      canvas.translate((float)(this.screenWidth / 2), (float)DensityUtils.dpToPx(250.0F));
      canvas.rotate((float)this.angle);
      // Offsetting by minus half the bitmap size puts the rotation pivot at the picture's center.
      canvas.drawBitmap(this.fanBitmap, (float)(-this.bitmapWidth / 2), (float)(-this.bitmapHeight / 2), new Paint());
      canvas.restore();
   }

   public CoolingFanDrawable(AnimScene scene) {
      super(scene);
      this.fanBitmap = BitmapFactory.decodeResource(scene.getResources(), R.drawable.cpu_anim_fan);
      this.screenWidth = DensityUtils.screenWidth;
      this.screenHeight = DensityUtils.screenHeight;
      this.bitmapWidth = this.fanBitmap.getWidth();
      this.bitmapHeight = this.fanBitmap.getHeight();
      this.centerX = this.screenWidth / 2;
      this.centerY = this.screenHeight / 2;
      this.angle = 0;
   }
}
