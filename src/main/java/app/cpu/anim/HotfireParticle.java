/*
 * Draws a glowing circle that spawns beside a center point, drifts at a fixed per-frame velocity,
 * and grows from 40% to 50% of the screen width while fading out over 2000ms. Position and
 * velocity are rolled once in the constructor; each draw moves the circle, advances the inner
 * ParticleAnimation and paints with a gradient whose alpha that animation sets.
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

public class HotfireParticle extends AnimatedLayer {
   public HotfireParticle.ParticleAnimation lifeAnimation = null;
   public Bitmap bitmap = null;
   public Rect bounds = null;
   public Paint paint = null;
   public int positionX = 0;
   public int positionY = 0;
   public int velocityX = 0;
   public int velocityY = 0;

   public HotfireParticle(AnimScene scene, Random random, int radius, int centerX, int centerY, Bitmap bitmap) {
      super(scene);
      int angle = random.nextInt(90);
      // Distance is 30% of the screen width plus radius: at width 1080 and radius 100 it is 424
      // px.
      int distance = (int)((float)DensityUtils.screenWidth * 0.3F + (float)radius);
      // Spawn on a random side of the center, at a random angle
      this.positionX = (random.nextInt(2) == 0 ? -distance : distance) + centerX;
      // The vertical offset is distance times sin(angle), with angle in 0..89 degrees; angle 30
      // and distance 424 give 212.
      int offsetY = (int)(Math.sin(Math.toRadians((double)angle)) * (double)distance);
      this.positionY = (random.nextInt(2) == 0 ? -offsetY : offsetY) + centerY;
      // nextInt needs a positive bound, so the screen must be at least 50 px wide (0.02 * 50 = 1);
      // at 1080 the bound is 21, giving speeds 0..20.
      this.velocityX = random.nextInt((int)((float)DensityUtils.screenWidth * 0.02F));
      this.velocityY = (int)((double)this.velocityX * Math.sin(Math.toRadians((double)angle)));
      if(this.positionX < centerX) {
         // A particle placed left of center gets a negative x speed, so it moves away from the
         // center.
         this.velocityX = -this.velocityX;
      }

      if(this.velocityY < centerY) {
         this.velocityY = -this.velocityY;
      }

      this.bitmap = bitmap;
      this.lifeAnimation = new HotfireParticle.ParticleAnimation(DensityUtils.screenWidth);
      this.lifeAnimation.minSize = (int)((float)DensityUtils.screenWidth * 0.4F);
      this.lifeAnimation.setDuration(2000L);
      this.paint = new Paint();
      this.paint.setAntiAlias(true);
      this.paint.setStyle(Paint.Style.FILL);
      Resources resources = scene.getResources();
      // The gradient runs from (0,0) to (100,100) in canvas coordinates, not particle coordinates,
      // and CLAMP holds the end colors beyond that square.
      LinearGradient gradient = new LinearGradient(0.0F, 0.0F, 100.0F, 100.0F, resources.getColor(R.color.boost_anim_hotfire_color_1), resources.getColor(R.color.boost_anim_hotfire_color_2), Shader.TileMode.CLAMP);
      this.paint.setShader(gradient);
      new Rect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
      this.bounds = new Rect(this.positionX - this.lifeAnimation.currentSize / 2, this.positionY - this.lifeAnimation.currentSize / 2, this.lifeAnimation.currentSize / 2 + this.positionX, this.lifeAnimation.currentSize / 2 + this.positionY);
   }

   @Override
   public void draw(Canvas canvas, int width, int height, long time, long elapsed) {
      this.positionX += this.velocityX;
      this.positionY += this.velocityY;
      // The animation takes its start time from its first getTransformation call, so the 2000ms
      // life counts from the first draw.
      this.lifeAnimation.getTransformation(time, (Transformation)null);
      this.bounds.left = this.positionX - this.lifeAnimation.currentSize / 2;
      this.bounds.top = this.positionY - this.lifeAnimation.currentSize / 2;
      this.bounds.right = this.positionX + this.lifeAnimation.currentSize / 2;
      this.bounds.bottom = this.positionY + this.lifeAnimation.currentSize / 2;
      this.paint.setAlpha(this.lifeAnimation.alpha);
      canvas.drawCircle((float)this.positionX, (float)this.positionY, (float)(this.lifeAnimation.currentSize / 2), this.paint);
   }

   public class ParticleAnimation extends Animation {
      public int alpha = 255;
      public int maxSize = 0;
      public int minSize = 0;
      public int currentSize = 0;

      public ParticleAnimation(int screenWidth) {
         this.maxSize = (int)((float)screenWidth * 0.5F);
      }

      @Override
      public void applyTransformation(float interpolatedTime, Transformation transformation) {
         this.alpha = (int)((1.0F - interpolatedTime) * 255.0F);
         // Size moves linearly from minSize to maxSize: at width 1080, halfway gives 432 + 108 *
         // 0.5 = 486, with alpha 127.
         this.currentSize = (int)((float)(this.maxSize - this.minSize) * interpolatedTime + (float)this.minSize);
      }
   }
}
