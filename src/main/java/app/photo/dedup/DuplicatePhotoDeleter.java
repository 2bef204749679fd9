/*
 * Deletes duplicate_photo rows whose path matches any of the given photos, sending one
 * SelectionTableRequest per photo to the database in a single batch call.
 */
package app.photo.dedup;

import app.database.CleanDatabase;
import app.database.SelectionTableRequest;
import app.photo.model.PhotoBean;

import java.util.ArrayList;
import java.util.List;

public class DuplicatePhotoDeleter
{
  public CleanDatabase database = null;

  public DuplicatePhotoDeleter(CleanDatabase database)
  {
    this.database = database;
  }

  public void deleteDuplicatePhotos(List<PhotoBean> photos)
  {
    ArrayList requests = new ArrayList();
    for (int i = 0; i < photos.size(); i++)
    {
      PhotoBean photo = photos.get(i);
      // Rows are matched on path only; the bean's other fields play no part.
      SelectionTableRequest request = new SelectionTableRequest("duplicate_photo", "path=?", new String[] { photo.path });
      requests.add(request);
    }
    this.database.deleteBatch(requests);
  }
}
