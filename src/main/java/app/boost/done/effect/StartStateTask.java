/*
 * Runnable that moves the state layer to state 2, adding a BoostAnimGroup the first time, and sets
 * introducing. Running it again in state 2 does nothing.
 */
package app.boost.done.effect;

import app.boost.done.anim.BoostAnimGroup;

public class StartStateTask implements Runnable {
  public final EffectScene owner;
  public StartStateTask (EffectScene owner) {
    this.owner = owner;
  }

  @Override
  public void run () {
    StateLayer layer = owner.layer;
    if (layer.state != 2) {
      layer.state = 2;
      if (layer.burst == null) {
        layer.addLayer(layer.burst = new BoostAnimGroup(layer.scene));
      }
      layer.introducing = true;
    }
    return;
  }
}
