/*
 * Event carrying one FileType, set only through the constructor.
 */
package app.clean.event2;

import com.pelmezo.cleanmst.functions.clean.file.FileType;

public class FileTypeEvent {
    public FileType fileType;
    public FileTypeEvent(FileType fileType) {
        this.fileType = fileType;
    }
}
