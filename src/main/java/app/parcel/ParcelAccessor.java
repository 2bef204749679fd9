package app.parcel;

import android.os.Parcelable;

/**
 * Reads and writes tagged fields; ParcelWrapper keeps them in a Parcel.
 */
public abstract class ParcelAccessor {
    public abstract boolean seekToTag(int tag);

    public abstract void beginTag(int tag);

    public abstract void endTag();

    public abstract byte[] readByteArray();

    public abstract int readInt();

    public abstract <T extends Parcelable> T readParcelable();

    public abstract String readString();

    public abstract void writeByteArray(byte[] array);

    public abstract void writeInt(int val);

    public abstract void writeParcelable(Parcelable p);

    public abstract void writeString(String val);

    public abstract ParcelAccessor subWrapper();
}
