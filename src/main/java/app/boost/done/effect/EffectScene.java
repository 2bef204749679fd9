/*
 * Scene whose init installs a StateLayer as the root and keeps it in layer for the tasks that
 * drive it. setRunning changes how fast the scene's animations advance.
 */
package app.boost.done.effect;

import android.content.Context;

import app.anim.scene.AnimController;
import app.anim.scene.AnimScene;

import java.util.Objects;

public class EffectScene extends AnimScene {
  public boolean running;
  public StateLayer layer;
  public void setRunning(boolean run) {
    running = run;
    // A speed of 1.0 runs at normal rate and 0.4 slows to 40%. The cast requires the scene's view
    // to implement AnimController, or it throws ClassCastException.
    float speed = running? 1.0f : 0.4f;
    ((AnimController) view).setAnimTimeScale(speed);
  }
  
  public EffectScene (Context context) {
    super(context);
    running = true;
  }

  @Override
  public void init () {
    layer = new StateLayer(this);
    setRootLayer(layer);
  }

  @Override
  public void onDetach () {
  }
  
  /**
   * The posted check throws NullPointerException if init has not yet set layer.
   */
  public void ensureLayer(final String seedString, final boolean useShard) {
    post(new Runnable() {
      @Override
      public void run() {
        Objects.requireNonNull(layer);
      }
    });
  }
  
}
