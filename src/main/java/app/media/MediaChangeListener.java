package app.media;

import java.util.List;

/**
 * Hands the uris that MediaContentObserver collected to the monitor manager.
 */
public class MediaChangeListener {
    public MediaMonitorManager manager;

    public MediaChangeListener(MediaMonitorManager manager) {
        this.manager = manager;
    }

    public void onMediaChanged(List<String> changedPaths) {
        manager.onMediaChanged(changedPaths);
    }
}
