/*
 * Hands over from the second star to the third: starTwo fades out while starThree is made visible
 * and fades in, both over 300 ms.
 */
package app.boost.done;

import android.view.View;

public class ShowDoneRunnable implements Runnable {
    public final BoostDoneHolder holder;

    public ShowDoneRunnable(app.boost.done.BoostDoneHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.starTwo.startAnimation(holder.createFadeOutAnimation(300L));
        holder.starThree.setVisibility(View.VISIBLE);
        holder.starThree.startAnimation(holder.createFadeInAnimation(300L));
    }
}
