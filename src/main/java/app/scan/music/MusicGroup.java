/*
 * Scan group for music files with no fields of its own.
 */
package app.scan.music;

import app.scan.model.ScanGroupBase;

public class MusicGroup extends ScanGroupBase {
    public MusicGroup(int id, int no, int kind) {
        super(id, no, kind);
    }
}
