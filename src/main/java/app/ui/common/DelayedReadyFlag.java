/*
 * Sets ready to true delayMillis after schedule() posts a delayed task. Every call made while
 * ready is still false posts one more task.
 */
package app.ui.common;

import com.pelmezo.cleanmst.CleanApplication;

public class DelayedReadyFlag {

    public boolean ready = false;
    public long delayMillis = 3000L;

    public DelayedReadyFlag(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void schedule() {
        if (!ready) {
            CleanApplication.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ready = true;
                }
            }, delayMillis);
        }
    }
}
