/*
 * Starts a 300 ms fade-out on the holder's starThree, using the animation built by the holder's
 * createFadeOutAnimation.
 */
package app.boost.done;

public class HideDoneRunnable implements Runnable {
    public final app.boost.done.BoostDoneHolder holder;

    public HideDoneRunnable(BoostDoneHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.starThree.startAnimation(holder.createFadeOutAnimation(300L));
    }
}
