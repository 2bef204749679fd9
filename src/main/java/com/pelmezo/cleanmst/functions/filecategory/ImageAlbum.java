/*
 * Image-specific Album with its own parcel format. writeToParcel writes name, fileCount, path,
 * totalSize and the file list, and the Parcel constructor reads them back in that order, so both
 * must change together. The checked flag is not written, so an album read from a parcel comes back
 * unchecked.
 */
package com.pelmezo.cleanmst.functions.filecategory;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageAlbum extends Album {

    public static final Parcelable.Creator<ImageAlbum> CREATOR = new Parcelable.Creator<ImageAlbum>() {
        public ImageAlbum createFromParcel(Parcel source) {
            return new ImageAlbum(source);
        }

        public ImageAlbum[] newArray(int size) {
            return new ImageAlbum[size];
        }
    };

    public ImageAlbum(String directory) {
        super(directory);
    }

    public ImageAlbum() {
        // do nothing
    }

    public ImageAlbum(Parcel parcel) {
        this.name = parcel.readString();
        // fileCount and totalSize are read as stored rather than recomputed from the restored
        // list.
        this.fileCount = parcel.readInt();
        this.path = parcel.readString();
        this.totalSize = parcel.readLong();
        // Fills the existing files list in place, building each entry with CategoryFile.CREATOR.
        parcel.readTypedList(this.files, CategoryFile.CREATOR);
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ImageAlbum [");
        builder.append("mName=").append(this.name);
        builder.append(", mSize=").append(this.fileCount);
        builder.append(", mPath=").append(this.path);
        builder.append(",mLength=").append(this.totalSize);
        builder.append(", mIsChecked=").append(this.checked);
        builder.append(", mFileList=").append(this.files);
        builder.append("]");
        return builder.toString();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Any exception while writing is only printed and not rethrown, so the caller gets no
        // signal.
        try {
            parcel.writeString(this.name);
            parcel.writeInt(this.fileCount);
            parcel.writeString(this.path);
            parcel.writeLong(this.totalSize);
            parcel.writeTypedList(this.files);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
