/*
 * Draws rings that grow outward from innerRadius to radius and fade out. waves holds the progress
 * of each ring, from 0 to 100, with the newest ring at index 0. Each draw advances and draws every
 * ring and drops rings that reach 100. It adds a new ring once the newest one passes spacing and
 * count allows, and keeps redrawing itself while running. onBoundsChange computes the sizes and
 * restarts the animation.
 */
package app.ui.wave;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import app.storage2.DensityUtils;

import java.util.LinkedList;
import java.util.List;

public class CircleWaveDrawable extends Drawable implements Animatable {

	
	 /**
	  * Distance in pixels between rings; onBoundsChange turns it into progress units.
	  */
	 public static final float DEFAULT_SPACING = DensityUtils.dpToPx(16f);
	    public Paint paint;
	    public Rect bounds;
	    public List<Integer> waves;
	    public boolean running;
	    public Shader shader;
	    public int radius;
	    public int maxWaves;
	    public int ringWidth;
	    public int innerRadius;
	    public int spacing;
	    public int maxAlpha;
	    private int startColor = Color.RED;
	    private int endColor = Color.BLUE;

	    public CircleWaveDrawable(int ringWidth, int maxAlpha) {
	        paint = new Paint();
	        paint.setAntiAlias(true);
	        waves = new LinkedList<>();
	        bounds = new Rect();
	        this.ringWidth = ringWidth;
	        this.maxAlpha = maxAlpha;
	        // One ring at progress 0, so drawing can begin before any ring is added.
	        waves.add(0);
	    }

	    /**
	     * 设置渐变色
	     * @param colors [start color, end color]
	     */
	    public void setGradientColors(int[] colors) {
	        if (colors.length != 2)
	            throw new IllegalArgumentException("传入的颜色必须要有两个");
	        startColor = colors[0];
	        endColor = colors[1];
	        // The gradient runs left to right across the current bounds width.
	        shader = new LinearGradient(0, 0, bounds.width(), 0, colors[0], colors[1], Shader.TileMode.CLAMP);
	        paint.setShader(shader);
	    }

	    @Override public void draw(Canvas canvas) {

	        for (int i = 0; i < waves.size(); i++) {
	            int process = waves.get(i);
	            // Alpha falls linearly with progress: with maxAlpha 200, progress 50 gives 100.
	            paint.setAlpha((int) (maxAlpha - maxAlpha * process / 100f));
	            canvas.drawCircle(bounds.centerX(), bounds.centerY(), innerRadius + (radius-innerRadius) * process / 100f, paint);
	            if (process < 100)
	                waves.set(i, ++process);
	            else
	                waves.remove(i);
	        }
	        // A new ring starts at the front once the newest ring's progress reaches spacing and
	        // fewer than maxWaves exist.
	        if (waves.size() < maxWaves && !waves.isEmpty() && waves.get(0) >= spacing)
	            waves.add(0, 0);
	        if (running && !waves.isEmpty()) invalidateSelf();
	    }

	    @Override public void setAlpha(int i) {
	        paint.setAlpha(i);
	    }

	    @Override public void setColorFilter(ColorFilter colorFilter) {
	        paint.setColorFilter(colorFilter);
	    }

	    @Override public int getOpacity() {
	        return PixelFormat.TRANSLUCENT;
	    }

	    @Override public void onBoundsChange(Rect bounds) {
	        super.onBoundsChange(bounds);
	        this.bounds.set(bounds);
	        radius = bounds.width() / 2;
	        innerRadius = radius - ringWidth;
	        // radius − innerRadius equals ringWidth. For example, ringWidth 100 px with
	        // DEFAULT_SPACING 32 px gives spacing 32 and maxWaves 3.
	        maxWaves = (radius - innerRadius) / (spacing = (int) (DEFAULT_SPACING * 100f / (radius - innerRadius)));
	        shader = new LinearGradient(0, 0, bounds.width(), 0, startColor, endColor, Shader.TileMode.CLAMP);
	        paint.setShader(shader);
	        if (isRunning()) stop();
	        start();
	    }

	    @Override public boolean isRunning() {
	        return running;
	    }

	    @Override public void start() {
	        // Only a stopped drawable needs this first invalidation; after that, draw keeps
	        // invalidating itself while running.
	        if (!running) invalidateSelf();
	        running = true;
	    }

	    @Override public void stop() {
	        running = false;
	    }
	}
