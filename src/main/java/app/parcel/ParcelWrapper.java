/*
 * Reads and writes tagged fields in a Parcel. When writing, beginTag closes the previous field
 * through endTag, reserves an int for the length and then writes the tag; endTag back-fills that
 * length, so one last endTag call is needed after the final field. When reading, seekToTag scans
 * forward from readPos and uses those lengths to skip fields, so tags can only be found in the
 * order they were written. subWrapper makes a nested reader bounded by the current field.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

/**
    基于Parcel的读写器，每个字段写成：长度、tag、内容，读的时候按tag查找字段
*/
public class ParcelWrapper extends ParcelAccessor {
    public final int startPos;//开始的位置
    public final int endPos;  //结束位置

    public final Parcel parcel;
    public final SparseIntArray positions = new SparseIntArray();
    /**
     * A value of -1 means no field is open, so the endTag call inside the first beginTag does
     * nothing.
     */
    public int currentTag = -1;//赋值再beginTag里面
    public int readPos = 0;//下一个要读取的字段位置

    public final String prefix;


    public ParcelWrapper(Parcel parcel, int startPos, int endPos, String prefix) {
        this.parcel = parcel;
        this.startPos = startPos;
        this.endPos = endPos;
        this.readPos = startPos;
        this.prefix = prefix;
    }

    /**
       读的时候调用：从readPos开始查找tag对应的字段，找到就把读写位置定位到字段内容
     */
    @Override
    public boolean seekToTag(int tag) {
        int pos = -1;//读取的位置
        // A field's size counts from its start and includes the two header ints, so readPos +=
        // size lands on the next header. For example, a field at 100 holding one int has size 12,
        // and the next header is at 112.
        while (readPos < endPos) {
            parcel.setDataPosition(readPos);
            final int size = parcel.readInt();//读取size
            final int t = parcel.readInt();//读取tag
            readPos += size;//指向下一个字段

            if (t == tag) {//找到了要找的tag，跳出循环
                pos = parcel.dataPosition();//字段内容的读取位置
                break;
            }
        }

        // When no tag matches, readPos is left at endPos, so every later seek on this wrapper also
        // fails.
        if (pos == -1) {
            return false;
        } else {
            parcel.setDataPosition(pos);//否者就自pos开始读取
            return true;
        }
    }

    /**
     写的时候调用，输入的内容：
        1，保存历史写的位置，并写入0
        2，将输入的tag写入到当前的读写标识位
    */
    @Override
    public void beginTag(int tag) {

        // 再每此调用 beginTag前会endTag
        endTag();

        currentTag = tag;
        // 将保存的保存的写的位置存入positions
        positions.put(tag, parcel.dataPosition());
        // Placeholder for the length; endTag overwrites it once the field body is written.
        parcel.writeInt(0);

        //存下这个tag
        parcel.writeInt(tag);
    }
    @Override
    public byte[] readByteArray() {
        // An array is stored as a length int followed by the bytes, and -1 means null, matching
        // writeByteArray.
        final int length = parcel.readInt();
        if (length < 0) {
            return null;
        }
        final byte[] result = new byte[length];
        parcel.readByteArray(result);
        return result;
    }

    /**
     写的时候调用：把当前字段的长度回填到字段开头，再回到原来的写入位置
    */
    @Override
    public void endTag() {
        if (currentTag >= 0) {
            // The stored length is write - pos, which counts the length and tag ints themselves;
            // seekToTag adds exactly this to readPos.
            final int pos = positions.get(currentTag);

            //记录当前写入位置
            final int write = parcel.dataPosition();
            parcel.setDataPosition(pos);

            //回填字段长度
            parcel.writeInt(write - pos);
            parcel.setDataPosition(write);
        }
    }

    @Override
    public int readInt() {
        return parcel.readInt();
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        return parcel.readParcelable(ParcelWrapper.class.getClassLoader());
    }

    @Override
    public String readString() {
        return parcel.readString();
    }

    @Override
    public void writeByteArray(byte[] array) {
        if (array != null) {
            // Parcel.writeByteArray adds its own length prefix as well, and readByteArray(result)
            // checks it against the array, so this outer int lets the reader allocate the right
            // size first.
            parcel.writeInt(array.length);
            parcel.writeByteArray(array);
        } else {
            parcel.writeInt(-1);
        }
    }

    @Override
    public void writeInt(int val) {
        parcel.writeInt(val);
    }

    @Override
    public void writeParcelable(Parcelable p) {
        parcel.writeParcelable(p, 0);
    }

    @Override
    public void writeString(String val) {
        parcel.writeString(val);
    }

    /**
    从当前位置创建子读写器，prefix多缩进两个空格
     */
    @Override
    public ParcelAccessor subWrapper() {
        // The child starts at the current data position and ends at readPos, which after a
        // successful seekToTag is the end of the found field. If readPos was never moved, the
        // child keeps the parent's endPos. For example, after finding a field spanning 100–140,
        // the child reads 108–140.
        return new ParcelWrapper(parcel,
                parcel.dataPosition(),
                readPos == startPos
                        ? endPos
                        : readPos,
                prefix + "  ");
    }
}
