package app.photo.model;

import android.text.TextUtils;

import app.util.StringUtils;

/**
 * Two beans are equal when they have the same path. No other field takes part.
 */
public class PhotoBean
{
  /**
   * String fields start empty, but collectPhotos may set some of them to null.
   */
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

  public PhotoBean(String paramString)
  {
    this.path = paramString;
  }

  @Override
  public boolean equals(Object paramObject)
  {
    if ((paramObject instanceof PhotoBean))
    {
      PhotoBean localPhotoBean = (PhotoBean)paramObject;
      if (this.path.equals(localPhotoBean.path))
        return true;
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    // Beans with a non-empty path hash by that path, so equal paths land in the same hash bucket.
    if (!TextUtils.isEmpty(this.path))
      return this.path.hashCode();
    return super.hashCode();
  }

  @Override
  public String toString()
  {
    StringBuilder localStringBuilder = StringUtils.newBuilder("PhotoBean{path='");
    StringUtils.appendField(localStringBuilder, this.path, '\'', ", photoTime='");
    StringUtils.appendField(localStringBuilder, this.photoTime, '\'', ", photoTimestamp=");
    localStringBuilder.append(this.photoTimestamp);
    localStringBuilder.append(", photoWidth=");
    localStringBuilder.append(this.photoWidth);
    localStringBuilder.append(", photoHeight=");
    localStringBuilder.append(this.photoHeight);
    localStringBuilder.append(", mPhotoSize=");
    localStringBuilder.append(this.photoSize);
    localStringBuilder.append(", flashInfo='");
    StringUtils.appendField(localStringBuilder, this.flashInfo, '\'', ", mOrientation='");
    StringUtils.appendField(localStringBuilder, this.orientation, '\'', ", whiteBalance='");
    StringUtils.appendField(localStringBuilder, this.whiteBalance, '\'', ", mRowIndex=");
    // mPHash is always printed empty.
    return localStringBuilder.append(this.rowIndex).append(", mCanShow=").append(this.canShow).append(", mPHash='").append("").append('\'')
        .append(", mTimeRowIndex=").append(this.timeRowIndex).append('}').toString();
  }
}
