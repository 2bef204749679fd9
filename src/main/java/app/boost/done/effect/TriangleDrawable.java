/*
 * Drawable that paints an upward-pointing equilateral triangle whose side is
 * ParticleLayer.iconSize. Each instance is filled with one of three gradients chosen at random
 * when it is built. Each gradient has the same start and end colour, so the fill is uniform.
 */
package app.boost.done.effect;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import app.storage2.MathUtils;

public class TriangleDrawable extends Drawable {
  public Paint paint;
  public Path path;
  public float halfWidth, height;
  public Shader whiteShader, faintShader, darkShader;

  public TriangleDrawable () {
    halfWidth = ParticleLayer.iconSize / 2.0f;
    // The height is √3/2 times the side. For example, iconSize 40 gives about 34.64, with
    // halfWidth 20.
    height = (float) (Math.pow(3, 0.5) * ParticleLayer.iconSize / 2);
    paint = new Paint();
    paint.setAntiAlias(true);
    whiteShader = new LinearGradient(ParticleLayer.iconSize / 2.0f, 0, ParticleLayer.iconSize / 2.0f, height, -1, -1, Shader.TileMode.CLAMP);
    darkShader = new LinearGradient(ParticleLayer.iconSize / 2.0f, 0, ParticleLayer.iconSize / 2.0f, height, -8784752, -8784752, Shader.TileMode.CLAMP);
    faintShader = new LinearGradient(ParticleLayer.iconSize / 2.0f, 0, ParticleLayer.iconSize / 2.0f, height, -1711276033, -1711276033, Shader.TileMode.CLAMP);
    // nextInt(3) gives 0, 1 or 2, and each value maps to one shader.
    int index = MathUtils.random.nextInt(3);
    if (index == 0) {
      paint.setShader(whiteShader);
    } else if (index == 1) {
      paint.setShader(darkShader);
    } else {
      paint.setShader(faintShader);
    }
    path = new Path();
  }
  
  @Override
  public void draw(Canvas canvas) {
    // The path is rebuilt from the fixed sizes on each draw. It is placed at the canvas origin and
    // does not read getBounds().
    path.reset();
    path.moveTo(halfWidth, 0);
    path.lineTo(0, height);
    path.lineTo(halfWidth * 2, height);
    path.close();
    canvas.drawPath(path, paint);
  }

  @Override
  public void setAlpha(int alpha) {
    // The alpha goes to the paint, so it scales the shader's colour when drawn.
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    paint.setColorFilter(cf);
  }

  @Override
  public int getOpacity() {
    return PixelFormat.UNKNOWN;
  }

}
