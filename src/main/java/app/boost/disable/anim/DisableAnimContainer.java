package app.boost.disable.anim;

import android.content.Context;

import app.anim.scene.AnimScene;
import app.boost.done.effect.ConfettiLayer;

/** Scene behind the disable result: the finish-page background with its pulses. */
public class DisableAnimContainer extends AnimScene {
    public DisableAnimContainer(Context context) {
        super(context);
    }

    @Override
    public void init() {
        setRootLayer(new ConfettiLayer(this));
    }
}
