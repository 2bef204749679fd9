/*
 * Animation whose radius grows linearly with interpolated time, from 0 to the distance between the
 * pivot and the farthest view corner. A circle of the final radius therefore covers the whole
 * view.
 */
package app.boost.done.effect;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import app.storage2.MathUtils;

public class RevealRadiusAnimation extends Animation {
  public float radius;
  public float maxRadius;
  public float pivotX, pivotY;

  public void setup (float px, float py, int width, int height) {
    pivotX = px;
    pivotY = py;
    double d1 = MathUtils.distance(px, py, 0, 0);
    double d2 = MathUtils.distance(px, py, width, 0);
    double d3 = MathUtils.distance(px, py, 0, height);
    double d4 = MathUtils.distance(px, py, width, height);
    double max = d1;
    double[] datas = {d1, d2, d3, d4};
    // For example, a pivot at (540,1500) in a 1080×1920 view gives about 1594 to each top corner
    // and about 684 to each bottom corner, so maxRadius is about 1594.
    for (int i = 0; i < 4; i++) {
      if (datas[i]> max) {
        max = datas[i];
      }
    }
    maxRadius = (float) max;
    radius = 0;
    reset();
  }

  @Override
  public void applyTransformation (float interpolatedTime, Transformation t) {
    radius = maxRadius * interpolatedTime;
  }
}
