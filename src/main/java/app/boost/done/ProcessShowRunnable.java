/*
 * Makes the holder's starOne visible and then fades it in over 300 ms; the visibility is set first
 * so that the fade-in can be seen.
 */
package app.boost.done;

import android.view.View;

public class ProcessShowRunnable implements Runnable {
    public final app.boost.done.BoostDoneHolder holder;

    public ProcessShowRunnable(app.boost.done.BoostDoneHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.starOne.setVisibility(View.VISIBLE);
        holder.starOne.startAnimation(holder.createFadeInAnimation(300L));
    }
}
