/*
 * Hands over from the first star to the second: starOne fades out while starTwo is made visible
 * and fades in, both over 300 ms.
 */
package app.boost.done;

import android.view.View;

public class ShowCardsRunnable implements Runnable {
    public final BoostDoneHolder holder;

    public ShowCardsRunnable(app.boost.done.BoostDoneHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.starOne.startAnimation(holder.createFadeOutAnimation(300L));
        holder.starTwo.setVisibility(View.VISIBLE);
        holder.starTwo.startAnimation(holder.createFadeInAnimation(300L));
    }
}
