/*
 * Orders PhotoBean objects by ascending rowIndex, taken as the difference of the two indexes.
 */
package app.photo.duplicate;

import app.photo.model.PhotoBean;

import java.util.Comparator;

public class RowIndexComparator
  implements Comparator
{
  @Override
  public int compare(Object lhs, Object rhs)
  {
    PhotoBean left = (PhotoBean)lhs;
    PhotoBean right = (PhotoBean)rhs;
    return left.rowIndex - right.rowIndex;
  }
}
