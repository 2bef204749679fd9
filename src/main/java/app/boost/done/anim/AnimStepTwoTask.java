/*
 * Runnable that takes a BoostAnimView; its constructor and run are both empty.
 */
package app.boost.done.anim;

public class AnimStepTwoTask implements Runnable {
    public AnimStepTwoTask(BoostAnimView view) {
    }

    @Override
    public void run() {
    }
}
