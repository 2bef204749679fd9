/*
 * A single shared EventMarker instance with no members, created once at class load.
 */
package app.track;

import app.analytics.listener.EventMarker;

public final class EmptyListener implements EventMarker {
    public static final EmptyListener INSTANCE;

    static {
        INSTANCE = new EmptyListener();
    }
}
