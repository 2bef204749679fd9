/*
 * Animation scene whose init installs a new BoostAnimGroup as the root layer and keeps it in
 * animGroup; detaching does nothing.
 */
package app.boost.done.anim;

import android.content.Context;

import app.anim.scene.AnimScene;

public class BoostAnimView extends AnimScene {

    public BoostAnimGroup animGroup;

    public BoostAnimView(Context context) {
        super(context);
    }

    @Override
    public void init() {
        animGroup = new BoostAnimGroup(this);
        setRootLayer(animGroup);
    }

    @Override
    public void onDetach() {
    }
}
