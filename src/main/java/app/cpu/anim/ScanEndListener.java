/*
 * When the scan animator finishes, sets scanFinished on the owning CpuScanDrawable and writes a
 * debug log line.
 */
package app.cpu.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.storage2.log.Logger;

public class ScanEndListener extends AnimatorListenerAdapter {
   public final CpuScanDrawable owner;

   @Override
   public void onAnimationEnd(Animator animator) {
      super.onAnimationEnd(animator);
      this.owner.scanFinished = true;
      Logger.debug("CpuAnimScanner", "onAnimationEnd: Here is end");
   }

   public ScanEndListener(CpuScanDrawable owner) {
      this.owner = owner;
   }
}
