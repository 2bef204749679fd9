/*
 * Runnable that calls onSceneStop on the scene's listener as read when it runs, and does nothing
 * if no listener is set.
 */
package app.anim.scene;

public class SceneStopTask implements Runnable {
    public final AnimScene scene;

    public SceneStopTask(AnimScene scene) {
        this.scene = scene;
    }

    @Override
    public void run() {
        AnimListener listener = this.scene.listener;
        if (listener != null) {
            listener.onSceneStop();
        }
    }
}
