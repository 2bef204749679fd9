/*
 * Draws the freed-amount screen: an accent background, a RocketLayer and three StarLayers, an
 * amount that counts up while sliding in, and a label that follows once the count ends.
 * StartTextAnimationTask supplies the amount and the first animations, and onSizeChanged sets up
 * the reveal and launches the stars. While revealAnim runs, each frame is drawn into an offscreen
 * bitmap and shown only inside a growing circle. Afterwards the frame is drawn directly, the
 * bitmap is freed, and an EmptyStubB event is posted once.
 */
package app.boost.done.effect;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.animation.DecelerateInterpolator;

import app.anim.scene.AnimScene;
import app.anim.scene.CubicBezierInterpolator;
import app.anim.scene.LayerGroup;
import app.anim.scene.PositionAnimation;
import app.anim.scene.ValueAnimation;
import app.ui.style.StyleHelper.FontHolder;
import app.model.flags.EmptyStubB;
import app.storage2.StorageUtil;
import app.storage2.size.FormattedSize;
import app.util.AppUtils;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FreedTextLayer extends LayerGroup {

  public final Random random = new Random();
  public final List<StarLayer> particles = new ArrayList<>();
  public RocketLayer glow;
  public Paint timePaint, labelPaint;
  public PositionAnimation slideAnim, trailAnim;
  /**
   * While this stays empty, the upper text and its animations are skipped.
   */
  public String displayText = "";
  public ValueAnimation fadeAnim;
  /**
   * Holds the amount set by StartTextAnimationTask. The displayed value counts up toward it.
   */
  public long elapsed;
  public final PointF startPoint = new PointF();
  public final PointF endPoint = new PointF();
  public final RevealRadiusAnimation revealAnim = new RevealRadiusAnimation();;
  /**
   * Offscreen copy of the frame. It exists only while the reveal runs.
   */
  public Bitmap buffer;
  public BitmapShader bufferShader;
  public final Paint bufferPaint = new Paint(Paint.ANTI_ALIAS_FLAG |
      Paint.FILTER_BITMAP_FLAG);
  public final Canvas bufferCanvas = new Canvas();
  public final float density;
  public String freedText;
  /**
   * Ensures the EmptyStubB event is posted only once, on the first frame after the reveal ends.
   */
  public boolean eventSent = false;
  
  public FreedTextLayer (AnimScene scene) {
    super(scene);

    //Animation
    revealAnim.setDuration(200);
    revealAnim.setInterpolator(new DecelerateInterpolator());
    //Text
    freedText = scene.getString(R.string.app_manager_freed);
    Resources res = scene.getResources();
    density = res.getDisplayMetrics().density;
    timePaint = new Paint();
    // Sizes are in dp times density. For example, 50 at density 3 gives 150 px.
    timePaint.setTextSize(50 * density);
    timePaint.setAntiAlias(true);// 设置抗锯齿
    timePaint.setColor(Color.WHITE);
    Typeface typeface = FontHolder.loadTypeface(scene, 2, 0);
    timePaint.setTypeface(typeface);
    labelPaint = new Paint();
    labelPaint.setAntiAlias(true);
    labelPaint.setTypeface(typeface);
    labelPaint.setTextSize(density * 32);
    labelPaint.setColor(Color.WHITE);
    labelPaint.setTypeface(typeface);
    //Sub-layers
    glow = new RocketLayer(scene);
    addLayer(glow,getLayerCount());
    StarLayer star;
    for (int i = 0; i < 3; i++) {
      star = new StarLayer(scene);
      particles.add(star);
      addLayer(star,getLayerCount());
    }
  }

  @Override
  public void draw (Canvas canvas, int width, int height, long currentTimeMillis, long elapsedTimeMillis) {
    // Bitmap.createBitmap throws IllegalArgumentException for a zero width or height, so frames
    // are skipped until the view has a size.
    if (width < 1 || height < 1) {
      return;
    }
    // Passing null works because RevealRadiusAnimation's applyTransformation only sets radius and
    // never touches the Transformation.
    revealAnim.getTransformation(currentTimeMillis, null);
    if (!revealAnim.hasEnded()) {
      if (buffer == null) {
        // If allocation fails, buffer stays null. This frame then draws without the circle, and
        // the next frame tries again.
        try {
          buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
          if (buffer != null) {
            bufferCanvas.setBitmap(buffer);
            // The bitmap matches the view size and the shader has no matrix, so each point of the
            // circle samples the buffer at the same coordinates. This shows a circular cut-out of
            // the full frame.
            bufferShader = new BitmapShader(buffer, Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT);
          }
        } catch (OutOfMemoryError e) {
          e.printStackTrace();
        }
      }
      if (buffer != null) {
        canvas.save();
        drawTextLayer(bufferCanvas, width, height, currentTimeMillis, elapsedTimeMillis);
        bufferPaint.setShader(bufferShader);
        // The radius grows from 0 to maxRadius, which is enough to cover the farthest corner.
        canvas.drawCircle(revealAnim.pivotX, revealAnim.pivotY, revealAnim.radius, bufferPaint);
        canvas.restore();
      } else {
        drawTextLayer(canvas, width, height, currentTimeMillis, elapsedTimeMillis);
      }
    } else {
      if (!eventSent) {
        eventSent = true;
        CleanApplication.eventBus.post(new EmptyStubB());
      }
      drawTextLayer(canvas, width, height, currentTimeMillis, elapsedTimeMillis);
      // The buffer is recycled once the reveal is over, since later frames draw straight to the
      // canvas.
      if (buffer != null) {
        buffer.recycle();
        buffer = null;
        bufferShader = null;
      }
    }
  }

  /**
   * Requires slideAnim and fadeAnim to be set whenever displayText is non-empty.
   * StartTextAnimationTask sets all three together.
   */
  public final void drawTextLayer (Canvas canvas, int width, int height, long currentTimeMillis, long elapsedTimeMillis) {
    // Background
    canvas.drawColor(EffectColors.accentColor);
    // Layers
    super.draw(canvas, width, height, currentTimeMillis, elapsedTimeMillis);
    // Upper text
    if (!TextUtils.isEmpty(displayText)) {
      slideAnim.getTransformation(currentTimeMillis, null);
      fadeAnim.getTransformation(currentTimeMillis, null);
      // fadeAnim.current scales the stored amount, so the text counts up to elapsed as the 800 ms
      // fade runs. For example, 0.5 of 2048 passes 1024 to formatTime.
      displayText = formatTime((long) (elapsed * fadeAnim.current));
      canvas.save();
      // tan(-18°) is about -0.325, so each pixel to the right raises the text by about 0.325 px,
      // slanting it upward.
      canvas.skew(0, (float) Math.tan(Math.toRadians(-18.0)));
      canvas.translate(slideAnim.x, slideAnim.y);
      canvas.drawText(displayText, 0, 0, timePaint);
      canvas.restore();
    }
    // Lower text
    if (fadeAnim != null && fadeAnim.hasEnded()) {
      if (trailAnim == null) {
        float x = startPoint.x;
        float y = startPoint.y;
        // The label's path is the amount's path moved 50 dp lower, with the end 8 dp further
        // right. At density 2, that is 100 px down and 16 px right.
        float offset = 50 * density;
        float sx,sy,ex,ey;
        sx = x;
        sy = y + offset;
        ex = density * 8 + endPoint.x;
        ey = offset + endPoint.y;
        trailAnim = new PositionAnimation(sx,sy,ex,ey);
        trailAnim.setStartOffset(10);
        trailAnim.setDuration(3000);
        // Uses the same offset, duration and curve as slideAnim, but starts later, so the label
        // trails the amount along the same path.
        trailAnim.setInterpolator(new CubicBezierInterpolator(0.0f, 1.18f, 0.08f, 0.88f));
        trailAnim.start();
      }
      trailAnim.getTransformation(currentTimeMillis, null);
      canvas.save();
      canvas.skew(0, (float) Math.tan(Math.toRadians(-18.0)));
      canvas.translate(trailAnim.x, trailAnim.y);
      canvas.drawText(freedText, 0, 0, labelPaint);
      canvas.restore();
    }
  }

  @Override
  public void onSizeChanged( int width, int height)
  {
    revealAnim.reset();
    revealAnim.reset();
    // setup zeroes the radius and resets the animation, so a size change restarts the reveal from
    // a point at the horizontal centre.
    revealAnim.setup(width / 2, AppUtils.scaleTo1920(1730, height), width, height);
    int index = 0;
    for (StarLayer star : particles) {
      // Each star gets its index, 0 to 2, along with the new size.
      star.launch(random, width, height, index++);
    }
  }

  public final String formatTime (long bytes) {
    FormattedSize formattedSize = StorageUtil.formatKilobytes(bytes);
    // The number and unit are joined with no space.
    return formattedSize.number + formattedSize.unit.toString();
  }
}
