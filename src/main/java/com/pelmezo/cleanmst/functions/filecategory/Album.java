/*
 * Abstract parcelable group of CategoryFile entries for one directory; addFile keeps totalSize and
 * fileCount in step with the files list, and subclasses supply the parcel format.
 */
package com.pelmezo.cleanmst.functions.filecategory;

import android.os.Parcelable;

import app.cache.FileUtils;

import java.util.ArrayList;

public abstract class Album implements Parcelable {

    // 文件总数大小
    public long totalSize;
    // 文件总数量
    public int fileCount;
    public String path;
    public String name;
    public boolean checked;
    public ArrayList<CategoryFile> files = new ArrayList<CategoryFile>();

    public Album(String directory) {
        path = directory;
        // The display name is the last path element with surrounding whitespace trimmed.
        name = FileUtils.getFileName(path).trim();
    }

    public Album() {
        // do nothing
    }

    public void addFile(CategoryFile file) {
        files.add(file);
        totalSize += file.size;
        fileCount++;
    }
}
