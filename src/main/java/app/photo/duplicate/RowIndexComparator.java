package app.photo.duplicate;

import app.photo.model.PhotoBean;

import java.util.Comparator;

public class RowIndexComparator
  implements Comparator
{
  @Override
  public int compare(Object paramObject1, Object paramObject2)
  {
    PhotoBean localPhotoBean1 = (PhotoBean)paramObject1;
    PhotoBean localPhotoBean2 = (PhotoBean)paramObject2;
    // Ascending rowIndex. Both arguments must be PhotoBean, or the cast throws.
    return localPhotoBean1.rowIndex - localPhotoBean2.rowIndex;
  }
}
