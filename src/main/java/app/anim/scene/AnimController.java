/*
 * Controls a running animation: release, stop, frame rate, time scale and the scene to play.
 */
package app.anim.scene;

public interface AnimController {
    void release();

    void stop();

    void setFPS(int fps);

    void setAnimTimeScale(float scale);

    void setAnimScene(AnimScene animScene);


}
