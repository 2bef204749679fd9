/*
 * Holds one scanned file's path, digest, size, extension and name, plus a selection flag, and maps
 * the extension to a FileType.
 */
package app.cache.model;

import android.text.TextUtils;

import com.pelmezo.cleanmst.functions.clean.file.FileType;

import cleanup.file.types.FileTypeMapper;

public class CleanFileRecord {
    public String path;
    public String digest;
    public long size;
    public String extension;
    public String name;

    public boolean selected;

	public FileType getFileType() {
		FileType type;
		if (!TextUtils.isEmpty(extension)) {
			type = FileTypeMapper.extensionTypeMap.get(extension);

		} else {
			type = null;
		}

		// Falls back to OTHER both when the extension is empty and when the map has no entry for
		// it, so callers never get null.
		if (type == null) {
			type = FileType.OTHER;
		}
		return type;
	}
}
