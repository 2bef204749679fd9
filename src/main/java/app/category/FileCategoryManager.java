package app.category;

import android.annotation.TargetApi;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.cache.scan.AppCacheManager;
import app.analytics2.BaseCache;
import app.util2.FileQueryTask;
import app.util2.ResultCallback;
import app.clean.main.core.task.BackgroundTask;
import app.clean.event2.CleanProgressEvent;
import app.clean.event2.FileTypeEvent;
import app.clean.event2.ScanErrorEvent;
import cleanup.scan.events.ScanDoneEvent;
import app.cache.model.AppCacheEntry;
import app.storage2.StorageInfo;
import app.storage2.StorageUtil;
import app.storage2.log.Logger;
import app.util.StringUtils;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.functions.clean.file.FileType;
import com.pelmezo.cleanmst.functions.filecategory.CategoryFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps per-category counts and sizes, filled from MediaStore, the app cache and storage totals.
 */
@TargetApi(11)
public class FileCategoryManager extends BaseCache
{
  public static FileCategoryManager instance;
  public static final String[] DOCUMENT_MIME_TYPES = { "text/plain", "application/pdf", "application/msword", "application/vnd.ms-excel" };

  /**
   * Keyed on FileType ordinals, so reordering the enum changes the filters. Ordinal 2 gives
   * "mime_type='text/plain' OR mime_type='application/pdf' OR …" over all four document types.
   * Ordinal 5 gives the zip filter. Any other ordinal gives null, meaning no filter.
   */
  public final String getSelection(FileType paramFileType)
  {
    int i = paramFileType.ordinal();
    String str;
    if (i != 2)
    {
      str = i != 5 ? null : "mime_type='application/zip'";
    }
    else
    {
      StringBuilder localStringBuilder = new StringBuilder();
      int j = DOCUMENT_MIME_TYPES.length;
      if (j > 0)
      {
        localStringBuilder.append("mime_type").append("='").append(DOCUMENT_MIME_TYPES[0]).append("'");
        for (int k = 1; k < j; k++)
          localStringBuilder.append(" OR ").append("mime_type").append("='").append(DOCUMENT_MIME_TYPES[k]).append("'");
      }
      str = localStringBuilder.toString();
    }
    return str;
  }

  /**
   * Overwrites APK stats with the number of user cache entries and the sum of their sizes.
   */
  public final void updateApkStats()
  {
    ArrayList localArrayList = AppCacheManager.instance.getUserEntries();
    long l = 0L;
    int i = localArrayList.size();
    int j = 0;
    while (j < i)
    {
      l += ((AppCacheEntry)localArrayList.get(j)).getSize();
      j++;
    }
    CategoryStats localCategoryStats = getStats(FileType.APK);
    localCategoryStats.count = i;
    localCategoryStats.size = l;
  }

  @Override
  public void onInit()
  {
  }

  @Override
  public void release()
  {
  }

  @Override
  public void load()
  {
    this.storagePaths = StorageUtil.getExternalStoragePaths(this.context);
  }

  /**
   * Removes MediaStore rows whose _data equals each path. It does nothing for a type without a
   * content URI, or for a null or empty list.
   */
  public void deleteFiles(FileType paramFileType, List<String> paramList)
  {
    Uri localUri = getContentUri(paramFileType);
    if ((localUri == null) || (paramList == null) || (paramList.size() == 0))
      return;
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = paramList.iterator();
    while (localIterator.hasNext())
    {
      // A builder per path: built operations share their builder's selection arguments.
      localArrayList.add(ContentProviderOperation.newDelete(localUri).withSelection("_data=?", new String[] { (String)localIterator.next() }).build());
    }
    try
    {
      this.contentResolver.applyBatch(localUri.getAuthority(), localArrayList);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Creates and stores an empty entry on first request, so callers can always write into the
   * returned object.
   */
  public CategoryStats getStats(FileType paramFileType)
  {
    CategoryStats localCategoryStats = (CategoryStats)this.categoryStats.get(paramFileType);
    if (localCategoryStats == null)
    {
      localCategoryStats = new CategoryStats();
      this.categoryStats.put(paramFileType, localCategoryStats);
    }
    return localCategoryStats;
  }

  /**
   * Ordinals 2 and 5 share the Files table and are narrowed by getSelection. Any ordinal not
   * listed returns null.
   */
  public final Uri getContentUri(FileType paramFileType)
  {
    Uri localUri = null;
    try
    {
      switch (paramFileType.ordinal())
      {
      case 0:
        localUri = MediaStore.Video.Media.getContentUri("external");
        break;
      case 1:
        localUri = MediaStore.Audio.Media.getContentUri("external");
        break;
      case 2:
      case 5:
        localUri = MediaStore.Files.getContentUri("external");
        break;
      case 4:
        return MediaStore.Images.Media.getContentUri("external");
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
    return localUri;
  }

  @TargetApi(11)
  public void loadCategoryFiles(ResultCallback<Void, ArrayList<CategoryFile>> paramResultCallback, FileType... paramArrayOfFileType)
  {
    // Runs on this manager's own cached pool, not the shared background executor.
    new FileQueryTask<FileType, Void, ArrayList<CategoryFile>>(paramResultCallback) {}.executeOnExecutor(this.executor, paramArrayOfFileType);
  }

  public void refreshCategories()
  {
    // Re-entry guard. The flag is cleared only in onPostExecute.
    if (this.scanning)
      return;
    this.scanning = true;
    new BackgroundTask()
    {
      @Override
      public Object doInBackground(Object[] paramArrayOfObject)
      {
        StorageInfo localStorageInfo = StorageUtil.getStorageInfo(FileCategoryManager.this.context);
        Logger.log("FileCategoryManager", "start updateCategoryInfo.");
        // The last entry, OTHER, is left out of the loop and updated after it. OTHER is computed
        // from the other categories' sizes, so it must come last.
        int j = FileCategoryManager.this.categoryTypes.length - 1;
        for (int i = 0; i < j; i++)
          FileCategoryManager.this.updateCategory(FileCategoryManager.this.categoryTypes[i], localStorageInfo);
        FileCategoryManager.this.updateCategory(FileType.OTHER, localStorageInfo);
        Logger.log("FileCategoryManager", "end of updateCategoryInfo.");
        return localStorageInfo;
      }

      @Override
      public void onPostExecute(Object paramObject)
      {
        // The new storage info is published only after every category has been updated.
        FileCategoryManager.this.categoryInfo = ((StorageInfo)paramObject);
        FileCategoryManager.this.scanning = false;
        CleanProgressEvent localCleanProgressEvent = new CleanProgressEvent();
        CleanApplication.eventBus.post(localCleanProgressEvent);
      }
    }
    .executeOnExecutor(BackgroundTask.DEFAULT_EXECUTOR, new Void[0]);
  }

  public final void updateCategory(FileType paramFileType, StorageInfo paramStorageInfo)
  {
    // Thread CPU time, so the logged duration leaves out time spent blocked on the query or on
    // disk.
    long l1 = SystemClock.currentThreadTimeMillis();
    long l2 = 0L;
    if (paramFileType == FileType.APK)
    {
      if (AppCacheManager.instance.isScanned())
      {
        updateApkStats();
      }
      else
      {
        CategoryStats localCategoryStats2 = getStats(FileType.APK);
        // Until the cache scan is done, fall back to summing the installed apk files once.
        if ((localCategoryStats2.count == 0L) && (localCategoryStats2.size == 0L))
        {
          long l4 = 0L;
          long l5 = 0L;
          for (AppCacheEntry localAppCacheEntry : AppCacheManager.instance.getAllEntries())
          {
            // Ignored entries are counted in neither count nor size.
            if (localAppCacheEntry.bIgnore)
              continue;
            l4 += 1L;
            String str2;
            try
            {
              str2 = this.context.getPackageManager().getApplicationInfo(localAppCacheEntry.packageName, 0).sourceDir;
            }
            catch (PackageManager.NameNotFoundException localNameNotFoundException)
            {
              localNameNotFoundException.printStackTrace();
              // A package that is no longer installed is still counted, with size 0.
              str2 = "";
            }
            l5 += !TextUtils.isEmpty(str2) ? new File(str2).length() : 0L;
          }
          CategoryStats localCategoryStats1 = getStats(paramFileType);
          localCategoryStats1.count = l4;
          localCategoryStats1.size = l5;
        }
      }
    }
    else if (paramFileType == FileType.OTHER)
    {
      // Used space not claimed by any of the other categories.
      l2 = paramStorageInfo.totalSize - paramStorageInfo.freeSize;
      Logger.log("FileCategoryManager", StringUtils.newBuilder("sd卡总空间 - ").append(StorageUtil.formatSizeDecimal(paramStorageInfo.totalSize)).toString());
      Logger.log("FileCategoryManager", "sd卡free空间 - " + StorageUtil.formatSizeDecimal(paramStorageInfo.freeSize));
      Logger.log("FileCategoryManager", "sd卡已使用空间 - " + StorageUtil.formatSizeDecimal(l2));
      // Example: 64 GB total, 20 GB free, images 10 GB, video 5 GB gives OTHER = 29 GB.
      for (int i = 0; i < this.categoryTypes.length - 1; i++)
      {
        CategoryStats localCategoryStats4 = (CategoryStats)this.categoryStats.get(this.categoryTypes[i]);
        if (localCategoryStats4 != null)
          l2 -= localCategoryStats4.size;
      }
      CategoryStats localCategoryStats3 = getStats(paramFileType);
      localCategoryStats3.count = 9223372036854775807L;
      localCategoryStats3.size = l2;
    }
    else
    {
      Uri localUri = getContentUri(paramFileType);
      // Types with no content URI leave their stats untouched.
      if (localUri != null)
      {
        // The aggregate projection returns a single row with the file count and the byte total.
        String[] arrayOfString = { "COUNT(*)", "SUM(_size)" };
        String str = getSelection(paramFileType);
        Cursor localCursor = null;
        long l6 = 0L;
        try
        {
          localCursor = this.contentResolver.query(localUri, arrayOfString, str, null, null);
          if ((localCursor != null) && (localCursor.moveToFirst()))
          {
            l6 = localCursor.getLong(0);
            l2 = localCursor.getLong(1);
          }
          else
          {
            l6 = 0L;
          }
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
        finally
        {
          if (localCursor != null)
            localCursor.close();
        }
        // Written even after a failed query, using whatever was read before the failure, or zero.
        CategoryStats localCategoryStats5 = getStats(paramFileType);
        localCategoryStats5.count = l6;
        localCategoryStats5.size = l2;
      }
    }
    long l3 = SystemClock.currentThreadTimeMillis();
    Logger.log("FileCategoryManager", StringUtils.newBuilder("刷新文件分类[").append(paramFileType.typeName).append("]耗时-").append(l3 - l1).toString());
  }

  public final Object mediaEventListener = new Object()
  {
    public void onEventAsync(FileTypeEvent paramFileTypeEvent)
    {
      // Storage info is refreshed first, so OTHER is computed against current totals.
      FileCategoryManager.this.categoryInfo = StorageUtil.getStorageInfo(FileCategoryManager.this.context);
      FileCategoryManager.this.updateCategory(paramFileTypeEvent.fileType, FileCategoryManager.this.categoryInfo);
      // OTHER is recomputed because it depends on the category just updated.
      FileCategoryManager.this.updateCategory(FileType.OTHER, FileCategoryManager.this.categoryInfo);
      CleanApplication.eventBus.post(new ScanErrorEvent());
    }

    public void onEventMainThread(ScanDoneEvent paramAnonymousScanDoneEvent)
    {
      // Only the system cache scan completion updates APK stats.
      if (!paramAnonymousScanDoneEvent.equals(ScanDoneEvent.SysCacheScanDoneEvent))
        return;
      FileCategoryManager.this.updateApkStats();
      // While a full refresh is running, its onPostExecute posts the progress event, so this one
      // is skipped.
      if (!FileCategoryManager.this.scanning)
        CleanApplication.eventBus.post(new CleanProgressEvent());
    }
  };
  public ContentResolver contentResolver;
  public Context context;
  /**
   * OTHER must stay the last element. Both the refresh loop and OTHER's computation exclude the
   * final index.
   */
  public final FileType[] categoryTypes = { FileType.IMAGE, FileType.APK, FileType.VIDEO, FileType.MUSIC, FileType.OTHER };
  public boolean scanning;
  /**
   * Written from background threads and read elsewhere, hence volatile.
   */
  public volatile StorageInfo categoryInfo = new StorageInfo();
  /**
   * Updated from background threads, so a concurrent map is used.
   */
  public final Map<FileType, CategoryStats> categoryStats = new ConcurrentHashMap();
  public Set<String> storagePaths = new HashSet();
  public ExecutorService executor = Executors.newCachedThreadPool();

  public FileCategoryManager(Context paramContext)
  {
    // The application context is stored, so this long-lived manager does not hold on to an
    // Activity.
    this.context = paramContext.getApplicationContext();
    this.contentResolver = this.context.getContentResolver();
    CleanApplication.eventBus.register(this.mediaEventListener);
  }
}
