/*
 * Layer group holding a two-colour background layer, five pulse layers, and the particles that
 * AddShardsTask adds at run time. Each draw first finds particles that are hidden or whose
 * animations have ended, and schedules their removal. It then draws every child through the group.
 */
package app.boost.done.effect;

import android.content.res.Resources;
import android.graphics.Canvas;

import app.anim.scene.AnimScene;
import app.anim.scene.LayerGroup;
import app.cpu.anim.CpuBackgroundLayer;
import app.util2.ObjectPool;

import com.pelmezo.cleanmst.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ConfettiLayer extends LayerGroup {
  public final Random random = new Random();
  public final List<ParticleLayer> shards = new ArrayList<>();
  /**
   * Particles come from this pool and are given back to it when removed in draw, so instances are
   * reused.
   */
  public final ObjectPool<ParticleLayer> shardPool = new ObjectPool<>(new ParticleLayer.ParticleLayerFactory(scene), 3);

  public ConfettiLayer (AnimScene scene) {
    super(scene);
    Resources res = scene.getResources();
    // addLayer with index getLayerCount() appends to the end of the child list, as every addLayer
    // call in this package does.
    addLayer(new CpuBackgroundLayer(this.scene, res.getColor(R.color.finish_page_color_light), res.getColor(R.color.finish_page_bg_color)), getLayerCount());
    int mCount = 5;
    for (int i = 0; i < mCount; i++) {
      addLayer(new PulseLayer(this.scene, i), getLayerCount());
    }
  }

  @Override
  public void draw(Canvas canvas, int width, int height, long currentTimeMillis, long elapsedTimeMillis) {
    for (final ParticleLayer sticker : shards) {
      // A particle counts as out when it is invisible, or when either its animSet or its motion
      // animation has ended.
      boolean stickerOut = !(sticker.visible && !sticker.animSet.hasEnded() && !sticker.motion.hasEnded());
      if (stickerOut) {
        // Removal is posted rather than done here, because removing from shards inside this
        // for-each loop would throw ConcurrentModificationException.
        scene.post(new Runnable() {
          @Override
          public void run() {
            removeLayer(sticker);
            shards.remove(sticker);
            shardPool.release(sticker);
          }
        });
      }
    }
    super.draw(canvas, width, height, currentTimeMillis, elapsedTimeMillis);
  }
}
