package app.media;

import java.util.List;

import app.clean.event2.FileTypeEvent;
import app.stats.Analytics;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.functions.clean.file.FileType;

/**
 * Turns media store changes into category refreshes and reports the entrance a screen was opened from.
 */
public class MediaMonitorManager {
    private static MediaMonitorManager instance;

    public static synchronized MediaMonitorManager getInstance() {
        if (instance == null) {
            instance = new MediaMonitorManager();
        }
        return instance;
    }

    public void report(String entrance) {
        Analytics.logEvent("media_monitor_entrance", entrance);
    }

    public void onMediaChanged(List<String> changedPaths) {
        if (!changedPaths.isEmpty()) {
            CleanApplication.eventBus.post(new FileTypeEvent(FileType.IMAGE));
        }
    }
}
