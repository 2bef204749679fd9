package app.photo.duplicate;

import app.photo.model.PhotoBean;

import java.util.Comparator;

public final class TimestampComparator
  implements Comparator
{
  @Override
  public int compare(Object paramObject1, Object paramObject2)
  {
    PhotoBean localPhotoBean1 = (PhotoBean)paramObject1;
    PhotoBean localPhotoBean2 = (PhotoBean)paramObject2;
    long l1 = localPhotoBean1.photoTimestamp;
    long l2 = localPhotoBean2.photoTimestamp;
    // Explicit comparison rather than subtraction, so long differences never overflow the int
    // result.
    if (l1 > l2)
      return 1;
    if (l1 < l2)
      return -1;
    return 0;
  }
}
