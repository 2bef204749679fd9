/*
 * Repeating timer driven by Handler messages on the given Looper. start() resets the shared
 * TimerState and sends the first message. Each tick then measures the time since the previous
 * tick, calls every registered TickListener with it, and schedules the next message. State and
 * listener lists are guarded by lock, because addTickListener may be called from other threads.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class CountdownTimer {
    /**
     * Ticks go ahead only while this is false; start() clears it once, and later start() calls
     * then do nothing.
     */
    public volatile boolean running = true;
    public final TimerState state;
    public final Handler handler;
    public final List<TickListener> tickListeners = new ArrayList<>();
    /**
     * Listeners are called from this copy, so one of them can add another listener inside onTick
     * without changing the list being looped over.
     */
    public final List<TickListener> pendingListeners = new ArrayList<>();
    public final Object lock = new Object();

    /** Time-tick listener. */
    public static interface TickListener {
        void onTick(final long millisecondsElapsed);
    }

    public class TickHandler extends Handler {
        public TickHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (running) {
                return;
            }
            long delay = 0;
            synchronized (lock) {
                // On the first tick startTime is 0, so remaining and elapsed are 0 and the next
                // message is sent with no delay.
                if (state.startTime > 0) {
                    state.elapsed = SystemClock.elapsedRealtime() - state.startTime;
                    state.remaining = state.duration - state.elapsed;
                } else {
                    state.remaining = 0;
                }
                if (state.remaining < 0) {
                    state.remaining = 0;
                }
                if (state.remaining > state.duration) {
                    state.remaining = state.duration;
                }
                // Resetting the start on each tick makes elapsed the gap since the previous tick,
                // not the time since start().
                state.startTime = SystemClock.elapsedRealtime();
                final long elapsed = state.elapsed;
                pendingListeners.addAll(tickListeners);
                for (TickListener tickerListener : pendingListeners) {
                    // Listeners run on the looper thread while lock is held, so a listener that
                    // blocks also blocks addTickListener.
                    tickerListener.onTick(elapsed);
                }
                pendingListeners.clear();
                delay = state.elapsed > 0 ? state.duration : state.remaining;
            }
            // The next tick fires after remaining ms, or after the full duration once time has
            // elapsed. With a duration of 1000, ticks come about
            // every 1000 ms after the first two.
            sendMessageDelayed(obtainMessage(1), delay);
        }
    }

    /** A countdown timer. */
    public CountdownTimer(final Looper looper, final long duration) {
        state = new TimerState(duration);
        handler = new TickHandler(looper);
    }

    /** Add a tick listener. */
    public void addTickListener(TickListener tickListener) {
        if (tickListener == null) {
            return;
        }
        synchronized (lock) {
            if (!tickListeners.contains(tickListener)) {
                tickListeners.add(tickListener);
            }
        }
    }

    /** Start counting down. */
    public final void start() {
        if (!running) {
            return;
        }
        // Clearing the flag before the reset means a tick still in the queue can already run
        // against the old state.
        running = false;
        synchronized (lock) {
            state.elapsed = 0;
            state.startTime = 0;
            state.remaining = 0;
        }
        handler.sendMessage(handler.obtainMessage(1));
    }
}
