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
  public String mFlashInfo = "";
  public String mPath = "";
  public int mPhotoHeight = 0;
  public String mPhotoTime = "";
  public long mPhotoTimestamp = 0L;
  public int mPhotoWidth = 0;
  public String mWhiteBalance = "";
  public boolean mbCanShow = true;
  public double[][] mdctO = null;
  public String orientation = "";
  public int rowIndex = 0;
  public long size = 0L;
  public int timeRowIndex = 0;

  public PhotoBean(String paramString)
  {
    this.mPath = paramString;
  }

  @Override
  public boolean equals(Object paramObject)
  {
    if ((paramObject instanceof PhotoBean))
    {
      PhotoBean localPhotoBean = (PhotoBean)paramObject;
      if (this.mPath.equals(localPhotoBean.mPath))
        return true;
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    // Beans with a non-empty path hash by that path, so equal paths land in the same hash bucket.
    if (!TextUtils.isEmpty(this.mPath))
      return this.mPath.hashCode();
    return super.hashCode();
  }

  @Override
  public String toString()
  {
    StringBuilder localStringBuilder = StringUtils.newBuilder("PhotoBean{mPath='");
    StringUtils.appendField(localStringBuilder, this.mPath, '\'', ", mPhotoTime='");
    StringUtils.appendField(localStringBuilder, this.mPhotoTime, '\'', ", mPhotoTimestamp=");
    localStringBuilder.append(this.mPhotoTimestamp);
    localStringBuilder.append(", mPhotoWidth=");
    localStringBuilder.append(this.mPhotoWidth);
    localStringBuilder.append(", mPhotoHeight=");
    localStringBuilder.append(this.mPhotoHeight);
    localStringBuilder.append(", mPhotoSize=");
    localStringBuilder.append(this.size);
    localStringBuilder.append(", mFlashInfo='");
    StringUtils.appendField(localStringBuilder, this.mFlashInfo, '\'', ", mOrientation='");
    StringUtils.appendField(localStringBuilder, this.orientation, '\'', ", mWhiteBalance='");
    StringUtils.appendField(localStringBuilder, this.mWhiteBalance, '\'', ", mRowIndex=");
    // mPHash is always printed empty.
    return localStringBuilder.append(this.rowIndex).append(", mCanShow=").append(this.mbCanShow).append(", mPHash='").append("").append('\'')
        .append(", mTimeRowIndex=").append(this.timeRowIndex).append('}').toString();
  }
}
