/*
 * Tracks a file count and byte total per FileType, filled from MediaStore aggregate queries, the
 * app cache scan and overall storage figures. refreshCategories updates each entry of
 * categoryTypes except the last on a background task, then updates OTHER, whose size is the used
 * space the others leave unclaimed, so it must come last. Stats live in the shared categoryStats
 * map behind getStats, and each finished refresh posts a CleanProgressEvent. mediaEventListener,
 * registered in the constructor, refreshes single categories on media changes and the APK figures
 * after the system cache scan.
 */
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

@TargetApi(11)
public class FileCategoryManager extends BaseCache
{
  public static FileCategoryManager instance;
  /**
   * MIME types OR-ed into the filter that getSelection builds for ordinal 2.
   */
  public static final String[] DOCUMENT_MIME_TYPES = { "text/plain", "application/pdf", "application/msword", "application/vnd.ms-excel" };

  /**
   * Picks the WHERE clause by enum ordinal: 2 gets an OR of DOCUMENT_MIME_TYPES, 5 gets a zip
   * filter, and any other gets null, meaning no filter. Both filtered ordinals query the generic
   * files table, so without the clause every file there would be counted. For ordinal 2 the result
   * is mime_type='text/plain' OR mime_type='application/pdf' OR and so on through the array.
   */
  public final String getSelection(FileType type)
  {
    int i = type.ordinal();
    String str;
    if (i != 2)
    {
      str = i != 5 ? null : "mime_type='application/zip'";
    }
    else
    {
      StringBuilder builder = new StringBuilder();
      int j = DOCUMENT_MIME_TYPES.length;
      if (j > 0)
      {
        builder.append("mime_type").append("='").append(DOCUMENT_MIME_TYPES[0]).append("'");
        for (int k = 1; k < j; k++)
          builder.append(" OR ").append("mime_type").append("='").append(DOCUMENT_MIME_TYPES[k]).append("'");
      }
      str = builder.toString();
    }
    return str;
  }

  /**
   * Count is the number of user entries and size is the sum of their getSize values; for example,
   * entries of 10, 20 and 30 bytes give count 3 and size 60.
   */
  public final void updateApkStats()
  {
    ArrayList entries = AppCacheManager.instance.getUserEntries();
    long size = 0L;
    int i = entries.size();
    int j = 0;
    while (j < i)
    {
      size += ((AppCacheEntry)entries.get(j)).getSize();
      j++;
    }
    CategoryStats stats = getStats(FileType.APK);
    stats.count = i;
    stats.size = size;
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
   * Deletes MediaStore rows whose _data equals one of the paths, in one batch on the category's
   * URI. Returns quietly when the type has no URI or the list is null or empty; a failing batch is
   * only printed.
   */
  public void deleteFiles(FileType type, List<String> paths)
  {
    Uri uri = getContentUri(type);
    if ((uri == null) || (paths == null) || (paths.size() == 0))
      return;
    ArrayList operations = new ArrayList();
    Iterator iterator = paths.iterator();
    while (iterator.hasNext())
    {
      // A builder per path: built operations share their builder's selection arguments.
      operations.add(ContentProviderOperation.newDelete(uri).withSelection("_data=?", new String[] { (String)iterator.next() }).build());
    }
    try
    {
      this.contentResolver.applyBatch(uri.getAuthority(), operations);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Creates and stores an empty entry on first request, so callers never get null and can write
   * into the result directly.
   */
  public CategoryStats getStats(FileType type)
  {
    CategoryStats stats = this.categoryStats.get(type);
    if (stats == null)
    {
      stats = new CategoryStats();
      this.categoryStats.put(type, stats);
    }
    return stats;
  }

  /**
   * Maps the ordinal to an external-volume URI: 0 is video, 1 is audio, 2 and 5 are the files
   * table, and 4 is images. Any other ordinal, or any throwable from the lookup, gives null, which
   * makes updateCategory skip the type and deleteFiles do nothing.
   */
  public final Uri getContentUri(FileType type)
  {
    Uri uri = null;
    try
    {
      switch (type.ordinal())
      {
      case 0:
        uri = MediaStore.Video.Media.getContentUri("external");
        break;
      case 1:
        uri = MediaStore.Audio.Media.getContentUri("external");
        break;
      case 2:
      case 5:
        uri = MediaStore.Files.getContentUri("external");
        break;
      case 4:
        return MediaStore.Images.Media.getContentUri("external");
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
    return uri;
  }

  /**
   * Runs an empty-bodied FileQueryTask subclass on this manager's cached pool, with the types as
   * task parameters, and returns at once.
   */
  @TargetApi(11)
  public void loadCategoryFiles(ResultCallback<Void, ArrayList<CategoryFile>> callback, FileType... types)
  {
    new FileQueryTask<FileType, Void, ArrayList<CategoryFile>>(callback) {}.executeOnExecutor(this.executor, types);
  }

  /**
   * The scanning flag is set here and cleared only in onPostExecute, so calls made during a
   * refresh are dropped, not queued.
   */
  public void refreshCategories()
  {
    if (this.scanning)
      return;
    this.scanning = true;
    new BackgroundTask()
    {
      @Override
      public Object doInBackground(Object[] params)
      {
        StorageInfo storageInfo = StorageUtil.getStorageInfo(FileCategoryManager.this.context);
        Logger.log("FileCategoryManager", "start updateCategoryInfo.");
        // Stops before the last entry, OTHER, which is updated after the categories it subtracts.
        int j = FileCategoryManager.this.categoryTypes.length - 1;
        for (int i = 0; i < j; i++)
          FileCategoryManager.this.updateCategory(FileCategoryManager.this.categoryTypes[i], storageInfo);
        FileCategoryManager.this.updateCategory(FileType.OTHER, storageInfo);
        Logger.log("FileCategoryManager", "end of updateCategoryInfo.");
        return storageInfo;
      }

      @Override
      public void onPostExecute(Object result)
      {
        FileCategoryManager.this.categoryInfo = ((StorageInfo)result);
        FileCategoryManager.this.scanning = false;
        CleanProgressEvent event = new CleanProgressEvent();
        CleanApplication.eventBus.post(event);
      }
    }
    .executeOnExecutor(BackgroundTask.DEFAULT_EXECUTOR, new Void[0]);
  }

  /**
   * APK stats come from the app cache manager, OTHER comes from storage totals minus the other
   * stats, and every other type comes from a COUNT/SUM query on its MediaStore URI.
   */
  public final void updateCategory(FileType type, StorageInfo storageInfo)
  {
    // Measures thread CPU time, so the logged duration leaves out time spent blocked on I/O.
    long startTime = SystemClock.currentThreadTimeMillis();
    long size = 0L;
    if (type == FileType.APK)
    {
      if (AppCacheManager.instance.isScanned())
      {
        updateApkStats();
      }
      else
      {
        CategoryStats apkStats = getStats(FileType.APK);
        // Until the cache scan is done, fall back to summing the installed apk files once.
        if ((apkStats.count == 0L) && (apkStats.size == 0L))
        {
          long apkCount = 0L;
          long apkSize = 0L;
          // Entries flagged bIgnore are not counted; a package whose info cannot be found is
          // counted but adds no bytes.
          for (AppCacheEntry entry : AppCacheManager.instance.getAllEntries())
          {
            if (entry.bIgnore)
              continue;
            apkCount += 1L;
            String sourceDir;
            try
            {
              sourceDir = this.context.getPackageManager().getApplicationInfo(entry.packageName, 0).sourceDir;
            }
            catch (PackageManager.NameNotFoundException e)
            {
              e.printStackTrace();
              sourceDir = "";
            }
            apkSize += !TextUtils.isEmpty(sourceDir) ? new File(sourceDir).length() : 0L;
          }
          CategoryStats stats = getStats(type);
          stats.count = apkCount;
          stats.size = apkSize;
        }
      }
    }
    else if (type == FileType.OTHER)
    {
      // Used space not claimed by any of the other categories.
      size = storageInfo.totalSize - storageInfo.freeSize;
      Logger.log("FileCategoryManager", StringUtils.newBuilder("sd卡总空间 - ").append(StorageUtil.formatSizeDecimal(storageInfo.totalSize)).toString());
      Logger.log("FileCategoryManager", "sd卡free空间 - " + StorageUtil.formatSizeDecimal(storageInfo.freeSize));
      Logger.log("FileCategoryManager", "sd卡已使用空间 - " + StorageUtil.formatSizeDecimal(size));
      // Subtracts the last stored size of each other category, and ones not yet in the map
      // subtract nothing. For example, 64 GB total and 20 GB free leave 44 GB used; with images at
      // 5, APK at 2, video at 10 and music at 3, OTHER gets 24 GB.
      for (int i = 0; i < this.categoryTypes.length - 1; i++)
      {
        CategoryStats typeStats = this.categoryStats.get(this.categoryTypes[i]);
        if (typeStats != null)
          size -= typeStats.size;
      }
      CategoryStats stats = getStats(type);
      stats.count = Long.MAX_VALUE;
      stats.size = size;
    }
    else
    {
      Uri uri = getContentUri(type);
      if (uri != null)
      {
        // The aggregate columns make the provider return one row holding the matching file count
        // and the summed _size.
        String[] projection = { "COUNT(*)", "SUM(_size)" };
        String selection = getSelection(type);
        Cursor cursor = null;
        long count = 0L;
        try
        {
          cursor = this.contentResolver.query(uri, projection, selection, null, null);
          // A missing cursor, an empty result or a query exception leaves count and size at 0, and
          // those zeros are still written to the stats below.
          if ((cursor != null) && (cursor.moveToFirst()))
          {
            count = cursor.getLong(0);
            size = cursor.getLong(1);
          }
          else
          {
            count = 0L;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        finally
        {
          if (cursor != null)
            cursor.close();
        }
        CategoryStats stats = getStats(type);
        stats.count = count;
        stats.size = size;
      }
    }
    long endTime = SystemClock.currentThreadTimeMillis();
    Logger.log("FileCategoryManager", StringUtils.newBuilder("刷新文件分类[").append(type.typeName).append("]耗时-").append(endTime - startTime).toString());
  }

  /**
   * A FileTypeEvent re-reads storage info, refreshes that type and then OTHER, which depends on
   * it, and posts a ScanErrorEvent. Among ScanDoneEvents, only SysCacheScanDoneEvent is handled.
   */
  public final Object mediaEventListener = new Object()
  {
    public void onEventAsync(FileTypeEvent event)
    {
      FileCategoryManager.this.categoryInfo = StorageUtil.getStorageInfo(FileCategoryManager.this.context);
      FileCategoryManager.this.updateCategory(event.fileType, FileCategoryManager.this.categoryInfo);
      FileCategoryManager.this.updateCategory(FileType.OTHER, FileCategoryManager.this.categoryInfo);
      CleanApplication.eventBus.post(new ScanErrorEvent());
    }

    public void onEventMainThread(ScanDoneEvent event)
    {
      if (!event.equals(ScanDoneEvent.SysCacheScanDoneEvent))
        return;
      FileCategoryManager.this.updateApkStats();
      // A running full refresh posts this event from its onPostExecute, so it is sent here only
      // when no refresh is running.
      if (!FileCategoryManager.this.scanning)
        CleanApplication.eventBus.post(new CleanProgressEvent());
    }
  };
  public ContentResolver contentResolver;
  public Context context;
  /**
   * OTHER must stay last, because the loops that skip it stop at length - 1.
   */
  public final FileType[] categoryTypes = { FileType.IMAGE, FileType.APK, FileType.VIDEO, FileType.MUSIC, FileType.OTHER };
  public boolean scanning;
  /**
   * Written from background task and event threads, hence volatile.
   */
  public volatile StorageInfo categoryInfo = new StorageInfo();
  public final Map<FileType, CategoryStats> categoryStats = new ConcurrentHashMap();
  public Set<String> storagePaths = new HashSet();
  public ExecutorService executor = Executors.newCachedThreadPool();

  /**
   * Keeps the application context rather than the caller's, and registers mediaEventListener right
   * away.
   */
  public FileCategoryManager(Context context)
  {
    this.context = context.getApplicationContext();
    this.contentResolver = this.context.getContentResolver();
    CleanApplication.eventBus.register(this.mediaEventListener);
  }
}
