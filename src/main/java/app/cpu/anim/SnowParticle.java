/*
 * Draws a snow circle that spawns just outside a ring around a center point, drifts at a fixed
 * per-frame velocity, and grows from nothing to half the screen width while fading over 2000ms.
 * The spawn center and radius are kept in fields so respawn can reroll position and velocity and
 * restart the same SnowAnimation. Each draw moves the circle, advances the animation, rebuilds a
 * vertical gradient to fit the current circle and paints it.
 */
package app.cpu.anim;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.pelmezo.cleanmst.R;

import java.util.Random;

import app.anim.scene.AnimScene;
import app.anim.scene.AnimatedLayer;
import app.storage2.DensityUtils;

public class SnowParticle extends AnimatedLayer {
   public int centerX = 0;
   public int centerY = 0;
   public int colorEnd;
   public int colorStart;
   public Bitmap bitmap = null;
   public Rect bounds = null;
   public Paint paint = null;
   public int positionX = 0;
   public int positionY = 0;
   /**
    * Kept, with centerX and centerY, only for respawn, which rolls a new distance from it.
    */
   public int spawnRadius = 0;
   public int velocityX = 0;
   public int velocityY = 0;
   public Shader gradientShader;
   public SnowParticle.SnowAnimation lifeAnimation = null;

   @Override
   public void draw(Canvas canvas, int width, int height, long time, long elapsed) {
      this.positionX += this.velocityX;
      this.positionY += this.velocityY;
      this.lifeAnimation.getTransformation(time, (Transformation)null);
      this.bounds.left = this.positionX - this.lifeAnimation.currentSize / 2;
      this.bounds.top = this.positionY - this.lifeAnimation.currentSize / 2;
      this.bounds.right = this.positionX + this.lifeAnimation.currentSize / 2;
      this.bounds.bottom = this.positionY + this.lifeAnimation.currentSize / 2;
      // The gradient is rebuilt on every frame because the circle moves and grows; it runs top to
      // bottom across the circle, with colorStart at the top edge and colorEnd at the bottom.
      this.gradientShader = new LinearGradient((float)this.positionX, (float)(this.positionY - this.lifeAnimation.currentSize / 2), (float)this.positionX, (float)(this.lifeAnimation.currentSize / 2 + this.positionY), this.colorStart, this.colorEnd, Shader.TileMode.CLAMP);
      this.paint.setShader(this.gradientShader);
      this.paint.setAlpha(this.lifeAnimation.alpha);
      canvas.drawCircle((float)this.positionX, (float)this.positionY, (float)(this.lifeAnimation.currentSize / 2), this.paint);
   }

   public SnowParticle(AnimScene scene, Random random, int spawnRadius, int centerX, int centerY, Bitmap bitmap) {
      super(scene);
      int angle = random.nextInt(90);
      // Distance is spawnRadius plus up to 5% of the screen width, so width 1080 adds 0..53; the
      // bound needs a width of at least 20 px, or nextInt gets 0 and throws.
      int distance = random.nextInt((int)((float)DensityUtils.screenWidth * 0.05F)) + spawnRadius;
      // Spawn on a random side of the center, at a random angle
      this.positionX = (random.nextInt(2) == 0 ? -distance : distance) + centerX;
      int offsetY = (int)(Math.sin(Math.toRadians((double)angle)) * (double)distance);
      this.positionY = (random.nextInt(2) == 0 ? -offsetY : offsetY) + centerY;
      // The speed bound is 2% of the width, 21 at 1080, giving 0..20; nextInt needs a width of at
      // least 50 px.
      this.velocityX = random.nextInt((int)((float)DensityUtils.screenWidth * 0.02F));
      this.velocityY = (int)((double)this.velocityX * Math.sin(Math.toRadians((double)angle)));
      if(this.positionX < centerX) {
         this.velocityX = -this.velocityX;
      }

      if(this.velocityY < centerY) {
         this.velocityY = -this.velocityY;
      }

      this.bitmap = bitmap;
      this.lifeAnimation = new SnowParticle.SnowAnimation(DensityUtils.screenWidth);
      this.lifeAnimation.setDuration(2000L);
      this.paint = new Paint();
      this.paint.setAntiAlias(true);
      this.paint.setStyle(Paint.Style.FILL);
      new Rect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
      this.bounds = new Rect(this.positionX - this.lifeAnimation.currentSize / 2, this.positionY - this.lifeAnimation.currentSize / 2, this.lifeAnimation.currentSize / 2 + this.positionX, this.lifeAnimation.currentSize / 2 + this.positionY);
      this.spawnRadius = spawnRadius;
      this.centerX = centerX;
      this.centerY = centerY;
      Resources resources = scene.getResources();
      this.colorStart = resources.getColor(R.color.boost_anim_snow_color_1);
      this.colorEnd = resources.getColor(R.color.boost_anim_snow_color_2);
   }

   /**
    * Keeps the bitmap, colors and spawn area, and changes only position, velocity and animation
    * timing.
    */
   public void respawn(Random random) {
      int angle = random.nextInt(90);
      int distance = random.nextInt((int)((float)DensityUtils.screenWidth * 0.05F)) + this.spawnRadius;
      this.positionX = this.centerX + (random.nextInt(2) == 0 ? -distance : distance);
      int offsetY = (int)(Math.sin(Math.toRadians((double)angle)) * (double)distance);
      this.positionY = this.centerY + (random.nextInt(2) == 0 ? -offsetY : offsetY);
      this.velocityX = random.nextInt((int)((float)DensityUtils.screenWidth * 0.02F));
      this.velocityY = (int)((double)this.velocityX * Math.sin(Math.toRadians((double)angle)));
      if(this.positionX < this.centerX) {
         this.velocityX = -this.velocityX;
      }

      if(this.velocityY < this.centerY) {
         this.velocityY = -this.velocityY;
      }

      // Setting the start time to -1 makes the restarted animation take its start from the next
      // getTransformation call, so the new life begins at the next draw.
      this.lifeAnimation.reset();
      this.lifeAnimation.setStartTime(-1L);
   }

   public class SnowAnimation extends Animation {
      public int alpha = 255;
      public int currentSize = 0;
      public int maxSize = 0;

      public SnowAnimation(int screenWidth) {
         this.maxSize = (int)((float)screenWidth * 0.5F);
      }

      @Override
      public void applyTransformation(float interpolatedTime, Transformation transformation) {
         this.alpha = (int)((1.0F - interpolatedTime) * 255.0F);
         // Size grows linearly from 0: at width 1080 maxSize is 540, so a quarter of the way
         // through gives size 135 and alpha 191.
         this.currentSize = (int)((float)this.maxSize * interpolatedTime);
      }
   }
}
