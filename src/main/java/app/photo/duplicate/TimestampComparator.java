/*
 * Orders PhotoBean objects by ascending photoTimestamp; the explicit three-way test returns -1, 0
 * or 1 instead of narrowing a long difference to int.
 */
package app.photo.duplicate;

import app.photo.model.PhotoBean;

import java.util.Comparator;

public final class TimestampComparator
  implements Comparator
{
  @Override
  public int compare(Object lhs, Object rhs)
  {
    PhotoBean left = (PhotoBean)lhs;
    PhotoBean right = (PhotoBean)rhs;
    long leftTime = left.photoTimestamp;
    long rightTime = right.photoTimestamp;
    if (leftTime > rightTime)
      return 1;
    if (leftTime < rightTime)
      return -1;
    return 0;
  }
}
