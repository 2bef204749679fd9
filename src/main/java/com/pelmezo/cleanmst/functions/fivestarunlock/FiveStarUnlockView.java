/*
 * Draws expanding circles centred in an image view. While running is true, spawnTask reposts
 * itself every speed milliseconds and adds a Ripple stamped with the current time. onDraw derives
 * each ripple's radius from its age, fades it as it grows, and removes it once it is older than
 * duration. It keeps scheduling redraws every 10 ms while any ripple remains. Both spawnTask and
 * onDraw run on the UI thread through postDelayed and invalidate, which is where they share the
 * ripple list.
 */
package com.pelmezo.cleanmst.functions.fivestarunlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FiveStarUnlockView extends AppCompatImageView {

  public class Ripple {
    public long startTime = System.currentTimeMillis();
    
    /**
     * The age divided by duration gives the fraction passed through the interpolator; for example,
     * 500 ms into a 2000 ms duration gives 0.25, which a linear interpolator leaves at 0.25. That
     * value goes to StringUtils.lerp together with both radii.
     */
    public float getRadius() {
      float elapsed = 1.0F * (System.currentTimeMillis() - this.startTime);
      float fraction = elapsed / FiveStarUnlockView.this.duration;
      float interpolation = FiveStarUnlockView.this.interpolator.getInterpolation(fraction);
      return StringUtils.lerp(FiveStarUnlockView.this.maxRadius, FiveStarUnlockView.this.initialRadius, interpolation, FiveStarUnlockView.this.initialRadius);
    }
  }
  
  public long duration = 2000L;
  
  public float initialRadius;
  
  public Interpolator interpolator;
  
  public long lastSpawnTime;
  
  public float maxRadius;
  
  public float maxRadiusRate = 0.85F;
  
  public boolean maxRadiusSet;
  
  public Paint paint;
  
  public List<Ripple> ripples = new ArrayList<Ripple>();
  
  public boolean running;
  
  public int speed = 1000;
  
  public Runnable spawnTask = new Runnable() {
      public void run() {
        if (FiveStarUnlockView.this.running) {
          long now = System.currentTimeMillis();
          // spawn a new ripple at most once per speed interval
          if (now - lastSpawnTime >= speed) {
            FiveStarUnlockView.Ripple ripple = new FiveStarUnlockView.Ripple();
            ripples.add(ripple);
            invalidate();
            lastSpawnTime = now;
          }
          // Reposts whether or not a ripple was spawned, so the task keeps ticking until running
          // becomes false.
          postDelayed(spawnTask, speed);
        } 
      }
    };
  
  public FiveStarUnlockView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.interpolator = new LinearInterpolator();
    this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  }
  
  public void onDraw(Canvas canvas) {
    Iterator<Ripple> iterator = this.ripples.iterator();
    while (true) {
      if (!iterator.hasNext()) {
        // Redraws are rescheduled only while ripples remain, so the animation loop stops once the
        // list is empty.
        if (this.ripples.size() > 0)
          postInvalidateDelayed(10L); 
        return;
      } 
      Ripple ripple = iterator.next();
      float radius = ripple.getRadius();
      if (System.currentTimeMillis() - ripple.startTime < this.duration) {
        // Alpha falls as the radius moves from initialRadius toward maxRadius. For example, with a
        // linear interpolator and the radius halfway there, the alpha is 255 - 127.5, which is
        // cast to 127.
        this.paint.setAlpha((int)(255.0F - this.interpolator.getInterpolation((ripple.getRadius() - this.initialRadius) / (this.maxRadius - this.initialRadius)) * 255.0F));
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, this.paint);
        continue;
      } 
      iterator.remove();
    } 
  }
  
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    // maxRadius is derived from the size only when setMaxRadius has not been called. For example,
    // a 200 by 300 view at rate 0.85 gives 200 * 0.85 / 2 = 85.
    if (!this.maxRadiusSet)
      this.maxRadius = Math.min(w, h) * this.maxRadiusRate / 2.0F; 
  }
  
  public void setColor(int color) {
    this.paint.setColor(color);
  }
  
  public void setDuration(long duration) {
    this.duration = duration;
  }
  
  public void setInitialRadius(float initialRadius) {
    this.initialRadius = initialRadius;
  }
  
  public void setInterpolator(Interpolator interpolator) {
    this.interpolator = interpolator;
    // A null interpolator falls back to linear, so getRadius and onDraw always have one to call.
    if (this.interpolator == null)
      this.interpolator = new LinearInterpolator(); 
  }
  
  public void setMaxRadius(float maxRadius) {
    this.maxRadius = maxRadius;
    this.maxRadiusSet = true;
  }
  
  public void setMaxRadiusRate(float maxRadiusRate) {
    this.maxRadiusRate = maxRadiusRate;
  }
  
  public void setSpeed(int speed) {
    this.speed = speed;
  }
  
  public void setStyle(Paint.Style style) {
    this.paint.setStyle(style);
  }
}
