/*
 * Empty marker interface. FrameTimer implements it.
 */
package app.anim.scene;

public interface SceneListenerMarker {
}
