/*
 * Common fields for a scan result group; the files list and totalSize are not set by the
 * constructor.
 */
package app.scan.model;

import java.io.File;
import java.util.ArrayList;

public class ScanGroupBase {
    public int groupId;
    public int kind;
    public int position; // 位置
    public ArrayList<File> files; // 该组的所有文件
    public long totalSize; // 本组总大小

    public ScanGroupBase(int id, int no, int kind) {
        this.groupId = id;
        this.position = no;
        this.kind = kind;
    }
}
