/*
 * Scan group for APK files with no fields of its own.
 */
package app.scan.apk;

import app.scan.model.ScanGroupBase;

public class ApkGroup extends ScanGroupBase {
    public ApkGroup(int id, int no, int kind) {
        super(id, no, kind);
    }
}
