package app.activity.host.listeners;

import android.os.Bundle;

import com.pelmezo.cleanmst.CleanApplication;

/**
 * The clean tab's red point: after the state is restored it is shown once the delay has passed;
 * pause holds the pending show back and resume posts it again.
 */
public class ListenerSet {
    public static final long RED_POINT_DELAY = 1000L;

    public final ClickListener listener;
    public final RedPointTask redPointTask = new RedPointTask();
    public boolean redPointAnimating;

    public ListenerSet(ClickListener listener) {
        this.listener = listener;
    }

    public void restoreState(Bundle savedInstanceState) {
        redPointAnimating = true;
        CleanApplication.handler.postDelayed(redPointTask, RED_POINT_DELAY);
    }

    public void pause() {
        CleanApplication.handler.removeCallbacks(redPointTask);
    }

    public void resume() {
        if (redPointAnimating) {
            CleanApplication.handler.removeCallbacks(redPointTask);
            CleanApplication.handler.postDelayed(redPointTask, RED_POINT_DELAY);
        }
    }

    public interface ClickListener {
    }

    public class RedPointTask implements Runnable {
        @Override
        public void run() {
            redPointAnimating = false;
            final HomeTabsPresenter owner = ((OwnerBinder) listener).owner;
            owner.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    owner.cleanTabBadge.show(true);
                }
            });
        }
    }
}
