package app.util2;

import android.view.KeyEvent;

/**
 * Handles key events; handlers are ordered by priority.
 */
public interface KeyHandler extends Marker {
    /** Handle key events. */
    boolean onKeyDown(int keyCode, KeyEvent event);
    /** Get the priority of this handler. */
    int getPriority();
}
