package app.util2;

import android.os.Bundle;

/** Interface for onCreate, onStart, onResume, onPause, onStop, onDestroy,
 * and onRestoreState life cycle callbacks. */
public interface LifecycleCallbacks extends Marker {
    /**
     * Extends Marker, so an implementation can be stored in SortComparators.items with other
     * Markers.
     */
    void onCreate();
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
    void onRestoreState(Bundle savedInstanceState);
}
