package app.anim.scene;

/**
 * onStart arrives through SceneStartTask, posted on the main handler.
 */
public interface AnimListener {

    void onStart();

    void onStop();

}
