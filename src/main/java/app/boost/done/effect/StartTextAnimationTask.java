/*
 * Runnable that stores the amount in the text layer on every run. Only on the first run, while
 * slideAnim is null, does it set the text, the path and the slide and fade animations. The layer
 * must already have its size, since the path uses its width and height.
 */
package app.boost.done.effect;

import app.anim.scene.CubicBezierInterpolator;
import app.anim.scene.PositionAnimation;
import app.anim.scene.ValueAnimation;
import app.util.AppUtils;

public class StartTextAnimationTask implements Runnable {

  public final long bytes;
  public final TextScene owner;

  public StartTextAnimationTask (TextScene owner, long bytes) {
    this.owner = owner;
    this.bytes = bytes;
  }

  @Override
  public void run () {
    FreedTextLayer text = owner.text;
    text.elapsed = bytes;
    if (text.slideAnim == null) {
      text.displayText = text.formatTime(bytes);
      int width = text.width;
      int height = text.height;
      // The wider of the amount and the label decides both points. This keeps either text from
      // being cut off.
      float strWidth = Math.max(text.timePaint.measureText(text.displayText), text.labelPaint.measureText(text.freedText));
      // A start x of -strWidth puts the text fully off the left edge.
      text.startPoint.set(-strWidth , AppUtils.scaleTo1920(1140, height));
      // This leaves three quarters of the free width to the left. For example, width 1080 and
      // strWidth 400 give (680*3)/4 = 510.
      text.endPoint.set((((width-strWidth)*3/4)), AppUtils.scaleTo1920(1100, height));
      text.slideAnim = new PositionAnimation(text.startPoint.x, text.startPoint.y, text.endPoint.x, text.endPoint.y);
      text.slideAnim.setStartOffset(10);
      text.slideAnim.setDuration(3000);
      text.slideAnim.setInterpolator(new CubicBezierInterpolator(0.0f, 1.18f, 0.08f, 0.88f));
      text.slideAnim.start();
      ValueAnimation fadeAnim = new ValueAnimation(0.0f, 1.0f);
      fadeAnim.setDuration(800);
      fadeAnim.start();
      text.fadeAnim = fadeAnim;
    }
  }
}
