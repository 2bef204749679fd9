/*
 * Root layer that picks what to draw from state. It does not call the group's draw, so each child
 * is drawn only when named here. In state 1 only confetti is drawn. In state 2, set by
 * StartStateTask, it first draws confetti until no particles remain and posts EmptyStubC. It then
 * draws confetti under the burst group until the burst's ripple finishes, and after that only the
 * burst, posting EmptyStubB once. Other states draw nothing.
 */
package app.boost.done.effect;

import android.graphics.Canvas;

import app.anim.scene.AnimScene;
import app.anim.scene.LayerGroup;
import app.boost.done.anim.BoostAnimGroup;
import app.model.flags.EmptyStubB;
import app.model.flags.EmptyStubC;

import com.pelmezo.cleanmst.CleanApplication;

public class StateLayer extends LayerGroup {
  public int state = 1;
  public boolean introducing = false;
  public BoostAnimGroup burst;
  public boolean finished = false;
  public ConfettiLayer confetti;
  public StateLayer (AnimScene scene) {
    super(scene);
    state = 1;
    confetti = new ConfettiLayer(scene);
    addLayer(confetti,getLayerCount());
  }

  @Override
  public void draw (Canvas canvas, int width, int height, long currentTimeMillis, long elapsedTimeMillis) {
    switch (state) { // it starts at 1-state.
      case 1: {
        confetti.draw(canvas, width, height, currentTimeMillis, elapsedTimeMillis);
        return;
      }
      
      // burst is non-null here, because StartStateTask creates it before setting state 2.
      case 2: {
        if (introducing) {
          confetti.draw(canvas, width, height, currentTimeMillis, elapsedTimeMillis);
          if (confetti.shards.size() != 0) {
            // The intro lasts as long as particles remain. Once the list is empty, that frame
            // draws nothing more.
            return;
          }
          introducing = false;
          // Clearing introducing first means EmptyStubC is posted only once.
          CleanApplication.eventBus.post(new EmptyStubC());
        }else  {
          if (!burst.rippleLayer.finished) {
            if (confetti != null) {
              confetti.draw(canvas, width, height, currentTimeMillis, elapsedTimeMillis);
            }
            burst.draw(canvas, width, height, currentTimeMillis, elapsedTimeMillis);
          } else {
            burst.draw(canvas, width, height, currentTimeMillis, elapsedTimeMillis);
            // finished keeps EmptyStubB from being posted on every later frame.
            if( finished) {
              return;
            }
            finished = true;
            CleanApplication.eventBus.post(new EmptyStubB());
          }
        }
        break;
      }
    }
  }

  @Override
  public void onSizeChanged (int width, int height) {
  }
}
