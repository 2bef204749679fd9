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
   * Entries are added in order: the primary DCIM folder, then each external storage root's DCIM
   * folder, then the 相机 folder. An exception keeps whatever was added before it.
   */
  public static List<String> dcimPaths = new ArrayList()
  {
    {
      try
      {
        add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
        Set localSet = StorageUtil.getExternalStoragePaths(CleanApplication.getAppContext());
        Iterator localIterator = localSet.iterator();
        while (localIterator.hasNext())
        {
          String str = (String)localIterator.next();
          // Skips a storage root whose DCIM path is already listed, such as one equal to the
          // primary folder.
          if (!contains(str + "/DCIM"))
            add(str + "/DCIM");
        }
        // Added without any duplicate or existence check.
        add(FileUtils.externalDir + "/相机");
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  };
  /**
   * Orders beans by EXIF timestamp, oldest first.
   */
  public static TimestampComparator timeComparator = new TimestampComparator();

  // Recursively collects jpg/jpeg/png files modified at or after paramLong that carry an EXIF DateTime.
  @SuppressLint({"DefaultLocale"})
  public static void collectPhotos(String paramString, List<PhotoBean> paramList, long paramLong)
  {
    // Each recursive call has its own try block. A failure on one entry drops only that entry or
    // subtree, and the parent's loop goes on with the next sibling.
    try
    {
      if (TextUtils.isEmpty(paramString))
        return;
      File localFile = new File(paramString);
      if (localFile.isDirectory())
      {
        // Dot-prefixed entries are filtered out, so hidden folders are never walked.
        String[] arrayOfString = localFile.list(hiddenFileFilter);
        for (int i = 0; i < arrayOfString.length; i++)
          collectPhotos(paramString + "/" + arrayOfString[i], paramList, paramLong);
      }
      else if (localFile.isFile())
      {
        // Lower-casing lets JPG, Jpeg and PNG match as well.
        String str1 = FileUtils.getFileExtension(localFile.getName()).toLowerCase();
        if ((str1.equals("jpg")) || (str1.equals("jpeg")) || (str1.equals("png")))
        {
          // The cheap modification-time check runs before the file is opened for EXIF.
          if (localFile.lastModified() < paramLong)
            return;
          ExifInterface localExifInterface = new ExifInterface(paramString);
          String str2 = localExifInterface.getAttribute("DateTime");
          // Photos without a DateTime tag are never collected.
          if (TextUtils.isEmpty(str2))
            return;
          // A date that does not parse throws here, and that file is skipped.
          long l = exifDateFormat.parse(str2).getTime();
          PhotoBean localPhotoBean = new PhotoBean(paramString);
          localPhotoBean.photoTime = str2;
          localPhotoBean.photoTimestamp = l;
          String str3 = localExifInterface.getAttribute("ImageWidth");
          // Width and height stay 0 when the tag is absent.
          if (str3 != null)
            localPhotoBean.photoWidth = Integer.valueOf(str3).intValue();
          String str4 = localExifInterface.getAttribute("ImageLength");
          if (str4 != null)
            localPhotoBean.photoHeight = Integer.valueOf(str4).intValue();
          localPhotoBean.photoSize = localFile.length();
          // These three fields become null when the tag is absent, replacing their empty-string
          // defaults.
          localPhotoBean.flashInfo = localExifInterface.getAttribute("Flash");
          localPhotoBean.orientation = localExifInterface.getAttribute("Orientation");
          localPhotoBean.whiteBalance = localExifInterface.getAttribute("WhiteBalance");
          paramList.add(localPhotoBean);
          Logger.log("Administrators PhotoBeanHelper", localPhotoBean.path + "  " + localFile.lastModified() + " " + localPhotoBean.photoTimestamp);
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    catch (Error localError)
    {
      localError.printStackTrace();
    }
  }
}
