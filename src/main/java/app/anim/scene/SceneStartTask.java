/*
 * Runnable that AnimScene.start posts on the main handler. When run, it reads the scene's listener
 * and calls onSceneStart, skipping the call if no listener is set.
 */
package app.anim.scene;

public class SceneStartTask implements Runnable {
    public final AnimScene scene;

    public SceneStartTask(AnimScene scene) {
        this.scene = scene;
    }

    @Override
    public void run() {
        AnimListener listener = this.scene.listener;
        if (listener != null) {
            listener.onSceneStart();
        }
    }
}
