/*
 * Parcelable record of one categorised file. writeToParcel and the private Parcel constructor must
 * use the same field order (name, parent, path, size, lastModifyTime, selected, type), and CREATOR
 * rebuilds instances through that constructor.
 */
package com.pelmezo.cleanmst.functions.filecategory;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelmezo.cleanmst.functions.clean.file.FileType;

public class CategoryFile implements Parcelable {
    
    public String name;
    public String parent;
    public String path;
    public long size;
    public long lastModifyTime;
    // 文件类型
    public FileType type;
    public boolean selected;
    
    public CategoryFile() {
        // do nothing
    }
    
    private CategoryFile(Parcel in) {
        name = in.readString();
        parent = in.readString();
        path = in.readString();
        size = in.readLong();
        lastModifyTime = in.readLong();
        // The flag travels as a single byte, 1 for selected and 0 otherwise.
        selected = in.readByte() == 1;
        // The type is restored by ordinal, so reordering FileType constants changes which type a
        // parcel maps to, and an ordinal out of range throws ArrayIndexOutOfBoundsException.
        type = FileType.values()[in.readInt()];
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CategoryFile [");
        sb.append("mType=").append(type);
        sb.append(", mName=").append(name);
        sb.append(", mParent=").append(parent);
        sb.append(", mPath=").append(path);
        sb.append(", mSize=").append(size);
        sb.append(", mLastModifyTime=").append(lastModifyTime);
        sb.append("]");
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(parent);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeLong(lastModifyTime);
        dest.writeByte((byte) (selected ? 1 : 0));
        // type must be set before parcelling, since calling ordinal() on null throws
        // NullPointerException.
        dest.writeInt(type.ordinal());
    }
    
    public static final Parcelable.Creator<CategoryFile> CREATOR 
        = new Parcelable.Creator<CategoryFile>() {
            
        @Override
        public CategoryFile createFromParcel(Parcel source) {
            return new CategoryFile(source);
        }
        
        @Override
        public CategoryFile[] newArray(int size) {
            return new CategoryFile[size];
        }
    };

}
