/*
 * Runs attempt up to three times, stopping at the first true; subclasses supply attempt.
 */
package app.analytics;

import android.content.Context;

public abstract class RetryTask implements Runnable {
    public Context context;
    public RetryTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        for(int i = 0; i < 3; i++)
            if (attempt())
                break;
    }

    public abstract boolean attempt();
}
