package app.cpu.anim;

import android.graphics.Canvas;

import app.anim.scene.AnimScene;
import app.anim.scene.LayerGroup;
import app.storage2.DimenUtil;

/**
 * Root group for the CPU animations that only forwards drawing to its children.
 */
public class CpuAnimBackground extends LayerGroup {
   public CpuAnimBackground(AnimScene scene) {
      super(scene);
      // DimenUtil is initialized from this scene when the background is built.
      DimenUtil.init(scene);
   }

   @Override
   public void draw(Canvas canvas, int width, int height, long time, long elapsed) {
      super.draw(canvas, width, height, time, elapsed);
   }
}
