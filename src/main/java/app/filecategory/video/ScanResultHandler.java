/*
 * Receives the list of videos found by a scan, stores it on the host fragment, and starts the
 * host's ScanTask to process it.
 */
package app.filecategory.video;

import app.clean.main.core.task.BackgroundTask;
import app.util2.ResultCallback;

import java.util.ArrayList;

public class ScanResultHandler implements ResultCallback
{
    public final VideoCategoryFragment host;

    @Override
    public void onResult(Object key, Object listVideo) {
        ArrayList videos = (ArrayList) listVideo;
        // When host.isAdded() is false the result is dropped and no scan task starts.
        if (!host.isAdded()) {
            return;
        }

        host.files = videos;
        host.scanTask = host.new ScanTask();
        // The serial executor runs tasks one at a time, in the order they are submitted.
        host.scanTask.executeOn(BackgroundTask.SERIAL_EXECUTOR, new Void[0]);
    }

    public ScanResultHandler(VideoCategoryFragment host) {
        this.host = host;
    }
}
