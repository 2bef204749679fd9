package app.cpu.anim;

import android.graphics.Canvas;

import app.anim.scene.AnimScene;
import app.anim.scene.LayerGroup;
import app.storage2.DensityUtils;

/**
 * Root group for the CPU animations that only forwards drawing to its children.
 */
public class CpuAnimBackground extends LayerGroup {
   public CpuAnimBackground(AnimScene scene) {
      super(scene);
      // DensityUtils is initialized from this scene when the background is built.
      DensityUtils.updateDensity(scene);
   }

   @Override
   public void draw(Canvas canvas, int width, int height, long time, long elapsed) {
      super.draw(canvas, width, height, time, elapsed);
   }
}
