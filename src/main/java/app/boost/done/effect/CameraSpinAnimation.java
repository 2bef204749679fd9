/*
 * Repeating animation that moves its target along an inward spiral around an origin. On each frame
 * it builds a matrix from a camera depth shift, a rotation and a translation, and it fades alpha
 * from 1 toward 0. Past 40% of its duration it restarts itself. Each repeat picks a new random
 * phase and duration.
 */
package app.boost.done.effect;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.Random;

public class CameraSpinAnimation extends Animation implements Animation.AnimationListener {
  public Camera camera;
  public int originX;
  public int originY;
  public Random random;
  public float phase;

  public CameraSpinAnimation (int originX, int originY) {
    this.originX = originX;
    this.originY = originY;
    camera = new Camera();
    random = new Random();
    this.setAnimationListener(this);
    setRepeatCount(Animation.INFINITE);
  }

  /**
   * This constructor leaves originX and originY at 0, so the spiral is centred on the target's own
   * origin.
   */
  public CameraSpinAnimation (float srcPhase) {
    phase = srcPhase;
    camera = new Camera();
    random = new Random();
    this.setAnimationListener(this);
    setRepeatCount(Animation.INFINITE);
  }

  @Override
  public void applyTransformation (float interpolatedTime, Transformation t) {
    super.applyTransformation(interpolatedTime, t);
    double RAD = interpolatedTime * Math.PI;
    float RADPHI = (float) (2 * RAD);
    final float FULLSPIN = 360 * interpolatedTime;
    Matrix matrix = t.getMatrix();
    // These only test for zero. They use the same angle as the positions below.
    double multipleX = RADPHI * Math.cos(RADPHI + phase);
    double multipleY = RADPHI * Math.sin(RADPHI + phase);
    float r = 500.0f;
    // The distance is r / RADPHI, so it shrinks over time. For example, at 0.25 RADPHI is about
    // 1.571 and the distance is about 318. At time 0, multipleX is 0, so the value is set to
    // -10000 instead of dividing by zero.
    float catX = multipleX==0? -10000 : (float) (r / RADPHI * Math.cos(RADPHI + phase)) + originX;
    float catY = multipleY==0? -10000 : (float) (r / RADPHI * Math.sin(RADPHI + phase)) + originY;
    camera.save();
    // The depth is sin(RAD/2)*200. At 0.4 this is sin(0.2π)*200, about 118.
    camera.translate(0, 0,(float) (Math.sin(RAD/2)*200.0));
    camera.getMatrix(matrix);
    camera.restore();
    matrix.postRotate(FULLSPIN);
    matrix.postTranslate(catX, catY);
    t.setAlpha(1.0f - interpolatedTime);
    // Restarting here means the later 60% of the curve, where the alpha would be lowest, is never
    // shown.
    if (interpolatedTime > 0.4) {
      this.cancel();
      this.start();
    }
  }

  @Override
  public void initialize (int width, int height, int parentWidth, int parentHeight) {
    super.initialize(width, height, parentWidth, parentHeight);
  }

  @Override
  public void onAnimationEnd (Animation animation) {

  }

  @Override
  public void onAnimationRepeat (Animation animation) {
    // nextInt(11) gives 0..10 degrees, and converting that and multiplying by 36 gives multiples
    // of 36° in radians. For example, 5 gives about 3.14.
    phase = (float) Math.toRadians(random.nextInt(11)) * 36;
    // The duration is 300 times a value from 10 to 19, that is 3000 to 5700 ms.
    long duration = 300 * (random.nextInt(10) + 10);
    setDuration(duration);
  }

  @Override
  public void onAnimationStart (Animation animation) {

  }
}
