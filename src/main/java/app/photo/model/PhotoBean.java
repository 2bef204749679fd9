/*
 * Mutable record for one scanned photo: its path, EXIF capture time as text and as epoch millis,
 * dimensions, file size, a few EXIF tags, a hash matrix, and the row indexes the comparators sort
 * on. Identity rests on the path alone.
 */
package app.photo.model;

import android.text.TextUtils;

import app.util.StringUtils;

public class PhotoBean
{
  public String flashInfo = "";
  public String path = "";
  public int photoHeight = 0;
  public String photoTime = "";
  public long photoTimestamp = 0L;
  public int photoWidth = 0;
  public String whiteBalance = "";
  public boolean canShow = true;
  public double[][] pHash = null;
  public String orientation = "";
  public int rowIndex = 0;
  public long photoSize = 0L;
  public int timeRowIndex = 0;

  public PhotoBean(String path)
  {
    this.path = path;
  }

  /**
   * Two beans are equal when their paths are equal, whatever their other fields hold.
   */
  @Override
  public boolean equals(Object other)
  {
    if ((other instanceof PhotoBean))
    {
      PhotoBean photo = (PhotoBean)other;
      if (this.path.equals(photo.path))
        return true;
    }
    return false;
  }

  /**
   * Hashes the path so that beans with equal paths hash alike; an empty path falls back to the
   * identity hash.
   */
  @Override
  public int hashCode()
  {
    if (!TextUtils.isEmpty(this.path))
      return this.path.hashCode();
    return super.hashCode();
  }

  /**
   * The hash matrix is never printed, and mPHash always shows as empty quotes.
   */
  @Override
  public String toString()
  {
    StringBuilder builder = StringUtils.newBuilder("PhotoBean{path='");
    StringUtils.appendField(builder, this.path, '\'', ", photoTime='");
    StringUtils.appendField(builder, this.photoTime, '\'', ", photoTimestamp=");
    builder.append(this.photoTimestamp);
    builder.append(", photoWidth=");
    builder.append(this.photoWidth);
    builder.append(", photoHeight=");
    builder.append(this.photoHeight);
    builder.append(", mPhotoSize=");
    builder.append(this.photoSize);
    builder.append(", flashInfo='");
    StringUtils.appendField(builder, this.flashInfo, '\'', ", mOrientation='");
    StringUtils.appendField(builder, this.orientation, '\'', ", whiteBalance='");
    StringUtils.appendField(builder, this.whiteBalance, '\'', ", mRowIndex=");
    return builder.append(this.rowIndex).append(", mCanShow=").append(this.canShow).append(", mPHash='").append("").append('\'')
        .append(", mTimeRowIndex=").append(this.timeRowIndex).append('}').toString();
  }
}
