/*
 * Forwards each CleanEvent delivered on the main thread to the owning HomeFragment's
 * refreshCleanState.
 */
package app.home.fragment;

import app.clean.ratedialog.CleanEvent;
import app.event.bus.MainThreadEventListener;

/**
 * CleanEventSubscriber
 */
public final class CleanEventSubscriber implements MainThreadEventListener<CleanEvent> {

    public final HomeFragment owner;

    public CleanEventSubscriber(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onEventMainThread(CleanEvent event) {
        owner.refreshCleanState();
    }

}
