package app.util2;

import android.content.Intent;

/** Interface to handle activity results. */
public interface ActivityResultHandler extends Marker {
    /**
     * Extends Marker, so handlers can share SortComparators.items with other Marker types.
     */
    void onActivityResult(final int requestCode, final int resultCode, final Intent data);
}
