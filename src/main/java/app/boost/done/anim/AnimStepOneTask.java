/*
 * Runnable that takes a BoostAnimView; its constructor and run do nothing.
 */
package app.boost.done.anim;

public class AnimStepOneTask implements Runnable {
    public AnimStepOneTask(BoostAnimView view) {
    }

    @Override
    public void run() {
    }
}
