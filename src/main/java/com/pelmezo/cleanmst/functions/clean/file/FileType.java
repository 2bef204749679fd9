package com.pelmezo.cleanmst.functions.clean.file;

import com.pelmezo.cleanmst.R;

/**
 * Kinds of files. Callers switch on the ordinals, so the order stays: video 0, music 1, document
 * 2, apk 3, image 4, compression 5, other 6.
 */
public enum FileType {
    VIDEO(R.string.filetype_video),
    MUSIC(R.string.filetype_audio),
    DOCUMENT(R.string.filetype_text),
    APK(R.string.filetype_apk),
    IMAGE(R.string.filetype_image),
    COMPRESSION(R.string.filetype_compression),
    OTHER(R.string.filetype_other);

    /** The string resource of the kind's name as shown to the user. */
    public final int labelRes;
    public final String typeName = name().toLowerCase();

    FileType(int labelRes) {
        this.labelRes = labelRes;
    }
}
