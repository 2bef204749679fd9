/*
 * Five progress stages, each holding a done flag shared app-wide because every enum constant is a
 * single instance. resetAll clears every flag.
 */
package cleanup.scan.events;

import app.clean.scan.CleanSelection;

public enum ProgressDoneEvent {
    CacheProgressDoneEvent,
    ResidueProgressDoneEvent,
    SDCardProgressDoneEvent,
    AdProgressDoneEvent,
    MemoryProgressDoneEvent;

    public boolean done = false;

    public static void resetAll() {
        for (ProgressDoneEvent event : values()) {
            event.done = false;
        }
    }

    public boolean isDone() {
        // The memory stage counts as done whenever CleanSelection reports it is disabled, whatever
        // its own flag says.
        if (this == MemoryProgressDoneEvent && (CleanSelection.getInstance().isEnabled() == false)) {
            return true;
        }

        return done;
    }
}
