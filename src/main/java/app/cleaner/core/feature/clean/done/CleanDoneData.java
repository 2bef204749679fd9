package app.cleaner.core.feature.clean.done;

/**
 * The cleaned size and tip shown on the result page; posted to the scene, it starts the finish
 * stage.
 */
public class CleanDoneData implements Runnable {
    public final CleanDoneScene scene;
    public final long size;
    public final String tips;

    public CleanDoneData(CleanDoneScene scene, long size, String tips) {
        this.scene = scene;
        this.size = size;
        this.tips = tips;
    }

    @Override
    public void run() {
        scene.resultLayer.beginFinish();
    }
}
