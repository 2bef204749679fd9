/*
 * Draws a white stroked ring around a fixed point that expands over 1000ms while its stroke thins
 * and it fades. Each draw advances the inner RippleAnimation by the frame time and copies its
 * alpha, stroke width and radius into the paint and the circle.
 */
package app.cpu.anim;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import app.anim.scene.AnimScene;
import app.anim.scene.AnimatedLayer;
import app.storage2.DensityUtils;

public class RippleRingDrawable extends AnimatedLayer {
   public RippleRingDrawable.RippleAnimation animation = null;
   public Paint ringPaint = null;
   private int centerX = 0;
   private int centerY = 0;

   @Override
   public void draw(Canvas canvas, int width, int height, long time, long elapsed) {
      this.animation.getTransformation(time, (Transformation)null);
      this.ringPaint.setAlpha(this.animation.alpha);
      this.ringPaint.setStrokeWidth((float)this.animation.strokeWidth);
      canvas.drawCircle((float)this.centerX, (float)this.centerY, (float)this.animation.radius, this.ringPaint);
   }

   public RippleRingDrawable(AnimScene scene, int startRadius, int centerX, int centerY) {
      super(scene);
      this.centerX = centerX;
      this.centerY = centerY;
      // The end radius passed is 48% of the screen width minus startRadius: width 1080 and start
      // 100 give 418.
      this.animation = new RippleRingDrawable.RippleAnimation(startRadius, (int)((float)DensityUtils.screenWidth * 0.48F - (float)startRadius));
      this.animation.setDuration(1000L);
      // DecelerateInterpolator makes the ring grow fast at first and slow near the end, and
      // applyTransformation receives that curved time.
      this.animation.setInterpolator(new DecelerateInterpolator());
      this.ringPaint = new Paint();
      // -1 is the ARGB int for opaque white; the setAlpha call in each draw then replaces its
      // alpha.
      this.ringPaint.setColor(-1);
      this.ringPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
      this.ringPaint.setStyle(Paint.Style.STROKE);
   }

   public class RippleAnimation extends Animation {
      public int alpha = 128;
      public int endRadius = 0;
      public int startRadius = 0;
      public int strokeWidth = 7;
      public int radius = 0;

      public RippleAnimation(int startRadius, int endRadius) {
         this.startRadius = startRadius;
         this.endRadius = endRadius;
         this.radius = startRadius;
      }

      @Override
      public void applyTransformation(float interpolatedTime, Transformation transformation) {
         float remaining = 1.0F - interpolatedTime;
         this.alpha = (int)(128.0F * remaining);
         this.strokeWidth = (int)(remaining * 7.0F);
         // Halfway through the interpolated time, start 100 and end 418 give radius 259, alpha 64
         // and stroke 3 (3.5 truncated).
         this.radius = (int)((float)this.startRadius + (float)(this.endRadius - this.startRadius) * interpolatedTime);
      }

      @Override
      public void reset() {
         super.reset();
      }
   }
}
