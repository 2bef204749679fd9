/*
 * On every animator frame, copies the animated float into the drawable's progress, which its draw
 * turns into alpha, and logs the bitmap size with 1 - progress.
 */
package app.cpu.anim;

import android.animation.ValueAnimator;

import app.storage2.log.Logger;
import app.util.StringUtils;

public class ScanProgressListener implements ValueAnimator.AnimatorUpdateListener {
   public final CpuScanDrawable owner;

   @Override
   public void onAnimationUpdate(ValueAnimator animator) {
      // The cast holds because the animator is built with ofFloat.
      this.owner.progress = (Float)animator.getAnimatedValue();
      Logger.debug("CpuAnimScanner", StringUtils.builderOf(" ").append(this.owner.bitmapWidth).append(" ").append(this.owner.bitmapHeight).append(" ").append(1.0F - this.owner.progress).toString());
   }

   public ScanProgressListener(CpuScanDrawable owner) {
      this.owner = owner;
   }
}
