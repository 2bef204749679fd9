/*
 * Scan group for video files with no fields of its own.
 */
package app.scan.video;

import app.scan.model.ScanGroupBase;

public class VideoGroup extends ScanGroupBase {
    public VideoGroup(int id, int no, int kind) {
        super(id, no, kind);
    }
}
