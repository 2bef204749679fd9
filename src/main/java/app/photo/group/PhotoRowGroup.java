/*
 * Holds only a row count, set from the constructor's rowCount argument.
 */
package app.photo.group;

import app.photo.model.PhotoBean;

import java.util.List;
import java.util.Map;

public class PhotoRowGroup
{
  public int rowCount = 0;

  public PhotoRowGroup(Map<Integer, List<PhotoBean>> rows, int rowCount)
  {
    this.rowCount = rowCount;
  }
}
