package com.pelmezo.cleanmst.functions.filecategory;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageAlbum extends Album {

    public static final Parcelable.Creator<ImageAlbum> CREATOR = new Parcelable.Creator<ImageAlbum>() {
        public ImageAlbum createFromParcel(Parcel paramAnonymousParcel) {
            return new ImageAlbum(paramAnonymousParcel);
        }

        public ImageAlbum[] newArray(int paramAnonymousInt) {
            return new ImageAlbum[paramAnonymousInt];
        }
    };

    public ImageAlbum(String directory) {
        super(directory);
    }

    public ImageAlbum() {
        // do nothing
    }

    /**
     * Reads in writeToParcel's order: name, fileCount, path, totalSize, files. checked is never
     * written, so it comes back false.
     */
    public ImageAlbum(Parcel parcel) {
        this.name = parcel.readString();
        this.fileCount = parcel.readInt();
        this.path = parcel.readString();
        this.totalSize = parcel.readLong();
        // Appends into the files list that was already created at field initialisation.
        parcel.readTypedList(this.files, CategoryFile.CREATOR);
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("ImageAlbum [");
        localStringBuilder.append("mName=").append(this.name);
        // The "mSize" label shows fileCount and "mLength" shows totalSize.
        localStringBuilder.append(", mSize=").append(this.fileCount);
        localStringBuilder.append(", mPath=").append(this.path);
        localStringBuilder.append(",mLength=").append(this.totalSize);
        localStringBuilder.append(", mIsChecked=").append(this.checked);
        localStringBuilder.append(", mFileList=").append(this.files);
        localStringBuilder.append("]");
        return localStringBuilder.toString();
    }

    public void writeToParcel(Parcel parcel, int paramInt) {
        // An exception partway through is only printed, and fields written before it stay in the
        // parcel.
        try {
            parcel.writeString(this.name);
            parcel.writeInt(this.fileCount);
            parcel.writeString(this.path);
            parcel.writeLong(this.totalSize);
            parcel.writeTypedList(this.files);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
}
