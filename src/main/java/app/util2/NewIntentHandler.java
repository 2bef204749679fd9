package app.util2;

import android.content.Intent;

/** Interface to handle new intents. */
public interface NewIntentHandler extends Marker {
    /**
     * Extends Marker, so handlers can sit in SortComparators.items with other Marker types.
     */
    void onNewIntent(final Intent intent);
}
