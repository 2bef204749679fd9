/*
 * Runnable that posts an AddShardsTask to the confetti layer's scene, if confetti exists and a
 * drawable was given. Otherwise it does nothing. owner.layer must already be set by
 * EffectScene.init.
 */
package app.boost.done.effect;

import android.graphics.drawable.Drawable;

public class PostShardTask implements Runnable {
  public final EffectScene owner;
  public final Drawable drawable;

  public PostShardTask (EffectScene effectScene, Drawable drawable) {
    owner = effectScene;
    this.drawable = drawable;
  }

  @Override
  public void run () {
    final StateLayer layer = owner.layer;
    Drawable drawable = this.drawable;
    ConfettiLayer confetti = layer.confetti;
    if( confetti == null || drawable == null){
      return;
    }
    confetti.scene.post(new AddShardsTask(confetti,this.drawable));
  }
}
