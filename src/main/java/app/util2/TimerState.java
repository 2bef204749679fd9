/*
 * Mutable timing fields in milliseconds, shared by CountdownTimer and guarded by that timer's
 * lock.
 */
package app.util2;

/**
 * Timer state.
 */
public class TimerState {
    public long startTime;
    public long duration;
    public long remaining;
    public long elapsed;

    public TimerState(long duration) {
        this.duration = duration;
    }
}
