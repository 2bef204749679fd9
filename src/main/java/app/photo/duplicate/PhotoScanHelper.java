/*
 * Gathers photos for comparison: collectPhotos walks a directory tree, skips dot-named entries
 * through hiddenFileFilter, and turns each recent image that has an EXIF DateTime into a
 * PhotoBean. Each bean holds the parsed time, dimensions, size and a few EXIF tags. dcimPaths
 * lists camera folders to start from, and timeComparator orders the results by capture time.
 */
package app.photo.duplicate;

import android.annotation.SuppressLint;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;

import app.photo.model.PhotoBean;
import app.storage2.StorageUtil;
import app.storage2.log.Logger;
import app.cache.FileUtils;

import com.pelmezo.cleanmst.CleanApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PhotoScanHelper
{
  @SuppressLint("SimpleDateFormat")
  public static SimpleDateFormat exifDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
  public static HiddenFileFilter hiddenFileFilter = new HiddenFileFilter();
  /**
   * Built once at class load from the public DCIM folder, then <root>/DCIM for each external
   * storage root not already listed, then a folder under FileUtils.externalDir. An exception keeps
   * whatever was added before it.
   */
  public static List<String> dcimPaths = new ArrayList()
  {
    {
      try
      {
        add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
        Set storagePaths = StorageUtil.getExternalStoragePaths(CleanApplication.getAppContext());
        Iterator iterator = storagePaths.iterator();
        while (iterator.hasNext())
        {
          String root = (String)iterator.next();
          if (!contains(root + "/DCIM"))
            add(root + "/DCIM");
        }
        add(FileUtils.externalDir + "/相机");
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  };
  public static TimestampComparator timeComparator = new TimestampComparator();

  // Recursively collects jpg/jpeg/png files modified at or after minModified that carry an EXIF DateTime.
  @SuppressLint({"DefaultLocale"})
  public static void collectPhotos(String path, List<PhotoBean> photos, long minModified)
  {
    try
    {
      if (TextUtils.isEmpty(path))
        return;
      File file = new File(path);
      if (file.isDirectory())
      {
        // Each child call has its own try, so a file or subfolder that fails does not stop its
        // siblings.
        String[] names = file.list(hiddenFileFilter);
        for (int i = 0; i < names.length; i++)
          collectPhotos(path + "/" + names[i], photos, minModified);
      }
      else if (file.isFile())
      {
        String extension = FileUtils.getFileExtension(file.getName()).toLowerCase();
        // The extension test is case-insensitive, so PHOTO.JPG qualifies.
        if ((extension.equals("jpg")) || (extension.equals("jpeg")) || (extension.equals("png")))
        {
          // Older files are skipped before the EXIF read, and passing 0 admits every file.
          if (file.lastModified() < minModified)
            return;
          ExifInterface exif = new ExifInterface(path);
          String dateTime = exif.getAttribute("DateTime");
          if (TextUtils.isEmpty(dateTime))
            return;
          // A DateTime that does not fit exifDateFormat throws here, and the catch below drops the
          // photo.
          long timestamp = exifDateFormat.parse(dateTime).getTime();
          PhotoBean photo = new PhotoBean(path);
          photo.photoTime = dateTime;
          photo.photoTimestamp = timestamp;
          String width = exif.getAttribute("ImageWidth");
          // Dimensions stay 0 when the tags are absent; a non-numeric value throws and drops the
          // photo.
          if (width != null)
            photo.photoWidth = Integer.valueOf(width).intValue();
          String height = exif.getAttribute("ImageLength");
          if (height != null)
            photo.photoHeight = Integer.valueOf(height).intValue();
          photo.photoSize = file.length();
          photo.flashInfo = exif.getAttribute("Flash");
          photo.orientation = exif.getAttribute("Orientation");
          photo.whiteBalance = exif.getAttribute("WhiteBalance");
          photos.add(photo);
          Logger.log("Administrators PhotoBeanHelper", photo.path + "  " + file.lastModified() + " " + photo.photoTimestamp);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    catch (Error error)
    {
      error.printStackTrace();
    }
  }
}
