package app.anim.scene;

/**
 * onSceneStart arrives through SceneStartTask, posted on the main handler.
 */
public interface AnimListener {

    void onSceneStart();

    void onSceneStop();

}
