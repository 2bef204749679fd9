package app.cleaner.core.feature.clean.done;

import android.content.Context;

import app.anim.scene.AnimScene;
import c.g.a.g.d.t.w.model.Tip;
import c.g.a.g.d.t.w.rocket.ScanResultLayer;
import c.g.a.g.d.t.w.rocket.StageController;

import com.pelmezo.cleanmst.CleanApplication;

/**
 * Clean result scene: the timed stage sequence runs to its end, which posts a Tip; bind then
 * moves the result layer to its finish stage.
 */
public class CleanDoneScene extends AnimScene {
    public ScanResultLayer resultLayer;

    public CleanDoneScene(Context context) {
        super(context);
    }

    @Override
    public void init() {
        resultLayer = new ScanResultLayer(this, false);
        setRootLayer(resultLayer);
    }

    public void bind(CleanDoneData data) {
        post(data);
    }

    /**
     * Cuts the stage sequence short and posts its Tip at once.
     */
    public void exit() {
        post(new Runnable() {
            @Override
            public void run() {
                StageController.reset(resultLayer.finishLayer.stageController);
                CleanApplication.eventBus.post(new Tip());
            }
        });
    }
}
