/*
 * Declares a start, stop and reset lifecycle with a running query.
 */
package app.view.animation.contract;

public interface AnimationController {
    void start();
    void stop();
    void reset();
    boolean isRunning();
}
