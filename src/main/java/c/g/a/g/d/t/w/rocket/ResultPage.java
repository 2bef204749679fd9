/*
 * Scene for the scan result. init installs a ScanResultLayer whose StageController waits for a
 * Shape event, and onDetach unregisters that listener if it is still waiting.
 */
package c.g.a.g.d.t.w.rocket;

import android.content.Context;

import app.anim.scene.AnimScene;

public class ResultPage extends AnimScene {
    public ScanResultLayer resultLayer;


    public ResultPage(Context applicationContext) {
        super(applicationContext);
    }

    @Override
    public void onDetach() {
        // Requires init to have run, since resultLayer is dereferenced without a check.
        resultLayer.finishLayer.stageController.release();
    }

    @Override
    public void init() {
        ScanResultLayer resultLayer = new ScanResultLayer(this, true);
        this.resultLayer = resultLayer;
        setRootLayer(resultLayer);
    }
}
