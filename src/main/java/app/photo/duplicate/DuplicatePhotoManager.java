/*
 * Finds near-duplicate photos on a background thread and stores them in the duplicate_photo table.
 * A scan loads the stored rows through queryPhotos and collects photos from each DCIM path,
 * passing the last scan time. It keeps only photos taken within five minutes of a neighbour. It
 * then decodes each photo at reduced size, compares colour histograms inside each time cluster and
 * gives matching photos a shared rowIndex. Each cluster is inserted as one batch and announced as
 * a PhotoRowGroup on the application event bus. Listeners, guarded by lock, hear when a scan
 * starts, after each photo, and when it ends. Preferences record whether and when a scan last ran.
 */
package app.photo.duplicate;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.ads.events.load.ViewModelStub;
import app.analytics2.PreferenceCache;
import app.cache.FileUtils;
import app.config.AppConfig;
import app.database.CleanDatabase;
import app.database.TableRequest;
import app.storage2.log.Logger;
import app.photo.dedup.DuplicatePhotoDeleter;
import app.photo.group.PhotoRowGroup;
import app.photo.model.PhotoBean;
import app.stats.Analytics;
import app.stats.event.StatEvent;
import app.util.StringUtils;
import app.util.AppUtils;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DuplicatePhotoManager {
    /**
     * Wraps the CleanDatabase. Its inner database field is used directly for queries and inserts.
     */
    public DuplicatePhotoDeleter database = null;
    public RowIndexComparator rowIndexComparator = new RowIndexComparator();
    /**
     * Grows by each reported row group's size. The end-of-scan reset leaves it alone, so the value
     * carries across scans.
     */
    public int duplicateCount = 0;
    /**
     * Set before the scan thread starts and cleared when it finishes, so startScan won't launch a
     * second scan while one is running.
     */
    public boolean scanning = false;
    /**
     * photoTotal and scannedCount are the progress numbers passed to onPhotoScanned. Both are
     * reset to 0 when a scan ends.
     */
    public int photoTotal = 0;
    public int scannedCount = 0;
    /**
     * Read and changed only while holding lock, because the scan thread walks the list while other
     * callers add or remove listeners.
     */
    public List<DuplicatePhotoManager.DuplicateListener> listeners = null;
    public PreferenceCache preferences = null;
    /**
     * Set whenever a scan is started because none has completed yet. The scan thread reads it at
     * the end to send the first-scan analytics once.
     */
    public boolean needFirstReport = false;
    /**
     * Collects "rowId,count;" for every reported row group. The first-scan analytics event sends
     * it.
     */
    public StringBuffer groupSummary = new StringBuffer("");
    public static DuplicatePhotoManager instance;
    /**
     * Zero-length array used only as the monitor for listeners.
     */
    public byte[] lock = new byte[0];

    /**
     * Registers with the event bus before possibly starting a scan. The first scan starts here
     * only when the config has loaded and no scan has completed yet. Otherwise a later
     * ViewModelStub event can start it.
     */
    public DuplicatePhotoManager() {
        CleanDatabase database = AppConfig.instance.database;
        CleanApplication.getInstance();
        this.database = new DuplicatePhotoDeleter(database);
        this.listeners = new ArrayList<>();
        this.preferences = AppConfig.instance.preferences;
        CleanApplication.eventBus.register(this);
        if (AppConfig.instance.loaded && !this.preferences.getBoolean("key_duplicate_photo_has_scaned", false)) {
            this.startScan();
            this.needFirstReport = true;
        }
    }

    /**
     * Creates the manager lazily on first call. Because of that, the first call may also start a
     * background scan.
     */
    public static DuplicatePhotoManager getInstance() {
        if (instance == null) {
            instance = new DuplicatePhotoManager();
        }

        return instance;
    }

    /**
     * A call made while a scan is running does nothing. Every listener callback fires on the new
     * thread, not the caller's.
     */
    public void startScan() {
        if (!this.scanning) {
            this.scanning = true;
            (new Thread(new Runnable() {
                @Override
                @SuppressLint("UseSparseArrays")
                public void run() {
                    synchronized (lock) {
                        for (int i = 0; i < listeners.size(); i++) {
                            if (listeners.get(i) != null) {
                                listeners.get(i).onScanStarted();
                            }
                        }
                    }

                    long startTime = System.currentTimeMillis();
                    // 0 when no scan has completed yet. It is passed to collectPhotos for every
                    // path.
                    long lastScanTime = preferences.getLong("key_duplicate_photo_last_scan_time", 0L);
                    // Sorted by row_index ascending, so the last entry holds the highest stored
                    // group number. queryPhotos has already dropped rows whose file is gone and
                    // groups left with one photo.
                    ArrayList<PhotoBean> inDbPhotos = (ArrayList<PhotoBean>) queryPhotos("row_index", false);
                    int maxGroupId;
                    if (!inDbPhotos.isEmpty()) {
                        // New row groups are numbered above this value, so they never clash with
                        // stored groups.
                        maxGroupId = inDbPhotos.get(inDbPhotos.size() - 1).rowIndex;
                    } else {
                        maxGroupId = 0;
                    }

                    ArrayList<PhotoBean> duplicatePhotos = new ArrayList<>();
                    boolean anyPathExists = false;

                    for (int k = 0; k < PhotoScanHelper.dcimPaths.size(); ++k) {
                        StringUtils.logInfo(StringUtils.prefix("\u641c\u7d22\u8be5\u8def\u5f84\u4e0b\u7684\u7167\u7247 \uff1a "), PhotoScanHelper.dcimPaths.get(k), "Administrators PhotoBeanHelper");
                        // The photo count is saved as -1 when none of the DCIM paths exist. That
                        // tells "no folders" apart from "no photos".
                        if (FileUtils.exists2(PhotoScanHelper.dcimPaths.get(k))) {
                            anyPathExists = true;
                        }
                        PhotoScanHelper.collectPhotos(PhotoScanHelper.dcimPaths.get(k), duplicatePhotos, lastScanTime);
                    }

                    if (anyPathExists) {
                        AppConfig.instance.preferences.putInt("key_duplicate_photo_all_photo_size", duplicatePhotos.size());
                    } else {
                        AppConfig.instance.preferences.putInt("key_duplicate_photo_all_photo_size", -1);
                    }

                    // Photos taken less than five minutes apart share a time group; isolated photos are dropped.
                    Collections.sort(duplicatePhotos, PhotoScanHelper.timeComparator);
                    ArrayList<Integer> deleteIndexs = new ArrayList<>();
                    int size = duplicatePhotos.size();
                    int timeGroupId = 0;

                    // Example timestamps in minutes: 0, 2, 10, 11, 30. Photo 0 pairs with 2 as
                    // cluster 1 and the index jumps past 2. Photo 10 is 8 minutes after 2, so it
                    // starts cluster 2 with 11. Photo 30 has no neighbour within five minutes and
                    // is marked for removal.
                    for (int i = 0; i < size; ++i) {
                        int pre = i - 1;
                        int next = i + 1;
                        PhotoBean curPhoto = duplicatePhotos.get(i);
                        if (pre >= 0) {
                            PhotoBean prePhoto = duplicatePhotos.get(pre);
                            if (curPhoto.photoTimestamp - prePhoto.photoTimestamp < 300000L) {
                                // Checking the previous photo first lets a cluster grow as a
                                // chain. Each photo only needs to be within five minutes of the
                                // one before it, not of the first photo.
                                curPhoto.timeRowIndex = prePhoto.timeRowIndex;
                                continue;
                            }
                        }

                        if (next < size) {
                            PhotoBean nextPhoto = duplicatePhotos.get(next);
                            if (nextPhoto.photoTimestamp - curPhoto.photoTimestamp < 300000L) {
                                ++timeGroupId;
                                curPhoto.timeRowIndex = timeGroupId;
                                nextPhoto.timeRowIndex = timeGroupId;
                                // The partner is skipped because it is already labelled. The photo
                                // after it then sees it as its predecessor and can join the same
                                // cluster.
                                i = next;
                                continue;
                            }
                        }

                        deleteIndexs.add(i);
                    }

                    int deleteCount = deleteIndexs.size();
                    // Removing from the highest index down keeps the lower stored indices valid.
                    // intValue() makes the call remove(int) rather than remove(Object).
                    while (--deleteCount >= 0) {
                        duplicatePhotos.remove(deleteIndexs.get(deleteCount).intValue());
                    }

                    // Photos already stored keep their stored entry; those already assigned to a group are skipped.
                    if (!duplicatePhotos.isEmpty()) {
                        // Iterates backward so that remove(k) doesn't shift entries that haven't
                        // been visited yet. The match uses PhotoBean.equals.
                        for (int k = duplicatePhotos.size() - 1; k >= 0; k--) {
                            int position = inDbPhotos.indexOf(duplicatePhotos.get(k));
                            if (position != -1) {
                                PhotoBean photoBean = inDbPhotos.get(position);
                                if (photoBean.rowIndex != 0) {
                                    duplicatePhotos.remove(k);
                                } else {
                                    // The stored bean replaces the fresh one, so its database
                                    // fields are kept and it takes this scan's time cluster.
                                    photoBean.timeRowIndex = duplicatePhotos.get(k).timeRowIndex;
                                    duplicatePhotos.set(k, photoBean);
                                }
                            }
                        }
                    }

                    photoTotal = duplicatePhotos.size();
                    HashMap<Integer, List<PhotoBean>> timeGroups = new HashMap<>();
                    int groupId = 0;
                    List<PhotoBean> curGroup = null;

                    // Splits the time-ordered list into runs of equal timeRowIndex. This works
                    // because clusters were numbered in time order and each forms one contiguous
                    // run. The last run is saved when the final element is reached. An empty list
                    // yields an empty map.
                    for (int k = 0; k < duplicatePhotos.size(); ++k) {
                        PhotoBean photoBean = duplicatePhotos.get(k);
                        int timeRow = photoBean.timeRowIndex;
                        if (groupId != timeRow) {
                            if (groupId != 0) {
                                timeGroups.put(groupId, curGroup);
                            }

                            curGroup = new ArrayList<>();
                            groupId = timeRow;
                        }

                        curGroup.add(photoBean);
                        if (k == duplicatePhotos.size() - 1) {
                            timeGroups.put(groupId, curGroup);
                        }
                    }

                    // HashMap gives no iteration order, so clusters may be processed and posted in
                    // any order.
                    Iterator<Integer> iterator = timeGroups.keySet().iterator();
                    int[] inSampleSize = new int[]{2, 4, 8, 16, 32, 64, 128, 256, 1024};

                    while (iterator.hasNext()) {
                        List<PhotoBean> group = timeGroups.get(iterator.next());
                        if (group != null) {
                            for (int k = 0; k < group.size(); ++k) {
                                PhotoBean curPhoto = group.get(k);

                                try {
                                    // The counter is raised before the callback, so the first
                                    // photo reports scannedCount 1.
                                    ++scannedCount;
                                    synchronized (lock) {
                                        for (DuplicateListener duplicateChangeListener : listeners) {
                                            duplicateChangeListener.onPhotoScanned(curPhoto, photoTotal, scannedCount);
                                        }
                                    }

                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    int width = curPhoto.photoWidth;
                                    int height = curPhoto.photoHeight;
                                    // Picks the largest power-of-two step strictly below the size
                                    // ratio. Example: 4000x3000 gives min(62, 46) = 46. Since 32 <
                                    // 46 <= 64, inSampleSize is 32, and the decoded image is about
                                    // 125x93. If the ratio is 2 or less, or above 1024, no step
                                    // matches and the default options decode at full size.
                                    int rtn = Math.min((int) Math.floor(width / 64.0F), (int) Math.floor(height / 64.0F));

                                    for (int predict = 0; predict < 8; ++predict) {
                                        if (inSampleSize[predict] < rtn && rtn <= inSampleSize[predict + 1]) {
                                            options.inSampleSize = inSampleSize[predict];
                                            break;
                                        }
                                    }

                                    Bitmap bitmap = BitmapFactory.decodeFile(curPhoto.path, options);
                                    if (bitmap != null) {
                                        // The bitmap is recycled as soon as its histogram is
                                        // taken, so only the histograms of one cluster are held in
                                        // memory.
                                        double[][] histogram = AppUtils.computeHistogram(bitmap);
                                        bitmap.recycle();
                                        curPhoto.pHash = histogram;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } catch (Error e) {
                                    e.printStackTrace();
                                }
                            }

                            // Pairs whose histogram similarity reaches the threshold are merged into one row group.
                            for (int k = 0; k < group.size(); ++k) {
                                PhotoBean curPhoto = group.get(k);

                                for (int j = k + 1; j < group.size(); ++j) {
                                    PhotoBean nextPhoto = group.get(j);
                                    double[][] hash = curPhoto.pHash;
                                    if (hash != null) {
                                        double[][] nextHash = nextPhoto.pHash;
                                        if (nextHash != null) {
                                            double similarity = 0.0D;
                                            for (int x = 0; x < hash.length; ++x) {
                                                for (int y = 0; y < hash[0].length; ++y) {
                                                    // Adds sqrt(a*b) over every histogram cell, walking
                                                    // both arrays with the first histogram's shape.
                                                    similarity = Math.sqrt(hash[x][y] * nextHash[x][y]) + similarity;
                                                }
                                            }

                                            // The sum is divided by 3 and compared with 0.975.
                                            // Example: a sum of 2.94 gives 0.98 and the photos
                                            // merge, while 2.91 gives 0.97 and they do not.
                                            if (similarity / 3.0D >= 0.975F) {
                                                int curRow = curPhoto.rowIndex;
                                                int nextRow = nextPhoto.rowIndex;
                                                // Neither photo has a group yet, so both get a new
                                                // number one above the highest used so far.
                                                if (curRow == 0 && nextRow == 0) {
                                                    ++maxGroupId;
                                                    curPhoto.rowIndex = maxGroupId;
                                                    nextPhoto.rowIndex = maxGroupId;
                                                } else if (curRow != 0 && nextRow != 0) {
                                                    // Both photos are already grouped, so the two groups
                                                    // merge under the smaller number. Example: rows 3
                                                    // and 5 match, and every photo in this cluster with
                                                    // row 5 becomes row 3.
                                                    int min = Math.min(curRow, nextRow);
                                                    int max = Math.max(curRow, nextRow);

                                                    for (int m = 0; m < group.size(); ++m) {
                                                        if (group.get(m).rowIndex == max) {
                                                            group.get(m).rowIndex = min;
                                                        }
                                                    }

                                                    curPhoto.rowIndex = min;
                                                    nextPhoto.rowIndex = min;
                                                } else {
                                                    // Only one photo has a group, and Math.max carries
                                                    // the other one into it when that number is
                                                    // positive.
                                                    int merged = Math.max(curRow, nextRow);
                                                    curPhoto.rowIndex = merged;
                                                    nextPhoto.rowIndex = merged;
                                                }
                                            }
                                        }
                                    }
                                }

                                // -1 marks a photo with no match. Later comparisons only look at
                                // photos after k, so this photo is never matched again.
                                if (curPhoto.rowIndex == 0) {
                                    curPhoto.rowIndex = -1;
                                }

                                // The histogram is released once this photo's comparisons are
                                // finished.
                                curPhoto.pHash = null;
                            }

                            ArrayList<TableRequest> requests = new ArrayList<>();

                            for (int k = 0; k < group.size(); ++k) {
                                ContentValues contentValues = new ContentValues();
                                PhotoBean photoBean = group.get(k);
                                contentValues.put("path", photoBean.path);
                                contentValues.put("photo_time", photoBean.photoTime);
                                contentValues.put("photo_timestamp", photoBean.photoTimestamp);
                                contentValues.put("photo_width", photoBean.photoWidth);
                                contentValues.put("photo_height", photoBean.photoHeight);
                                contentValues.put("photo_size", photoBean.photoSize);
                                contentValues.put("flash", photoBean.flashInfo);
                                contentValues.put("orientation", photoBean.orientation);
                                contentValues.put("white_balance", photoBean.whiteBalance);
                                contentValues.put("row_index", photoBean.rowIndex);
                                contentValues.put("can_show", photoBean.canShow ? 1 : 0);
                                requests.add(new TableRequest("duplicate_photo", contentValues));
                            }

                            // The whole cluster is written in one insertList call, including the
                            // unmatched -1 rows. Those rows are stored as scanned and are not
                            // reported.
                            database.database.insertList(requests);
                            // The row-group pass below needs photos with equal rowIndex to be
                            // adjacent.
                            Collections.sort(group, rowIndexComparator);
                            HashMap<Integer, List<PhotoBean>> rowGroups = new HashMap<>();
                            List<PhotoBean> rowGroup = null;
                            int rowId = 0;

                            for (int k = 0; k < group.size(); ++k) {
                                PhotoBean curPhoto = group.get(k);
                                int predict = curPhoto.rowIndex;
                                if (rowId != predict) {
                                    // Runs with rowIndex -1 are skipped. Every other run is
                                    // logged, added to groupSummary and duplicateCount, and stored
                                    // in the map.
                                    if (rowId != 0 && rowId != -1) {
                                        Logger.debug("Administrators DuplicatePhotoManager", "\u7b2c" + rowId + "\u7ec4\uff0c\u5171" + rowGroup.size() + "\u5f20");
                                        groupSummary.append(rowId + "," + rowGroup.size() + ";");
                                        duplicateCount = rowGroup.size() + duplicateCount;
                                        rowGroups.put(rowId, rowGroup);
                                    }

                                    rowGroup = new ArrayList<>();
                                    rowId = predict;
                                }

                                rowGroup.add(curPhoto);
                                // Flushes the final run, because no later change of rowId would
                                // trigger the flush.
                                if (k == group.size() - 1 && rowId != -1) {
                                    Logger.debug("Administrators DuplicatePhotoManager", "\u7b2c" + rowId + "\u7ec4\uff0c\u5171" + rowGroup.size() + "\u5f20");
                                    groupSummary.append(rowId + "," + rowGroup.size() + ";");
                                    duplicateCount = rowGroup.size() + duplicateCount;
                                    rowGroups.put(rowId, rowGroup);
                                }
                            }

                            // One event is posted for each time cluster, even when rowGroups is
                            // empty. It carries the running duplicateCount.
                            PhotoRowGroup photoRowGroup = new PhotoRowGroup(rowGroups, duplicateCount);
                            CleanApplication.eventBus.post(photoRowGroup);
                        }
                    }

                    long duration = System.currentTimeMillis() - startTime;

                    try {
                        Logger.info("Administrators DuplicatePhotoManager", "\u672c\u6b21\u626b\u63cf\u91cd\u590d\u56fe\u7247\u6d88\u8017\u65f6\u95f4\u4e3a \uff1a " + duration / 1000L + "\u79d2\uff0c\u5171" + duplicateCount + "\u5f20");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    synchronized (lock) {
                        for (int k = 0; k < listeners.size(); k++) {
                            if (listeners.get(k) != null) {
                                listeners.get(k).onScanFinished();
                            }
                        }
                    }

                    // Clearing scanning here lets the next startScan run. The preferences below
                    // stop the constructor and the event handler from treating the app as never
                    // scanned. They also set the cutoff time handed to collectPhotos next time.
                    scanning = false;
                    photoTotal = 0;
                    scannedCount = 0;
                    preferences.putBoolean("key_duplicate_photo_has_scaned", true);
                    preferences.putLong("key_duplicate_photo_last_scan_time", System.currentTimeMillis());
                    // The first-scan events report the duration in whole seconds, the group
                    // summary, and the photo count saved earlier (or -1).
                    if (needFirstReport) {
                        long seconds = duration / 1000L;
                        StatEvent enterEvent = new StatEvent();
                        enterEvent.name = "rep_fir_enter";
                        enterEvent.label = "1";
                        enterEvent.extra4 = String.valueOf(seconds);
                        Analytics.report(enterEvent);
                        StatEvent scanEvent = new StatEvent();
                        scanEvent.name = "rep_fir_sca";
                        scanEvent.extra4 = groupSummary.toString();
                        scanEvent.extra3 = String.valueOf(preferences.getInt("key_duplicate_photo_all_photo_size", 0));
                        Analytics.report(scanEvent);
                        needFirstReport = false;
                    }
                }
            })).start();
        }

    }

    /**
     * Reads every duplicate_photo row ordered by the given column ascending. With withoutRepeats
     * set, rows marked -1 are skipped. It then drops photos whose file is gone and any row group
     * left with a single photo. All dropped rows are passed to deleteDuplicatePhotos, and the
     * remaining beans are returned. A query failure is only printed, so the result may be partial
     * or empty.
     */
    public List<PhotoBean> queryPhotos(String sort, boolean withoutRepeats) {
        DuplicatePhotoDeleter database = this.database;
        ArrayList<PhotoBean> list = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = database.database.queryRows("duplicate_photo", null, null, null, sort + " asc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int index = cursor.getInt(cursor.getColumnIndex("row_index"));
                    if (withoutRepeats && index == -1) {
                        continue;
                    }
                    String path = cursor.getString(cursor.getColumnIndex("path"));
                    String date = cursor.getString(cursor.getColumnIndex("photo_time"));
                    long timestamp = cursor.getLong(cursor.getColumnIndex("photo_timestamp"));
                    int width = cursor.getInt(cursor.getColumnIndex("photo_width"));
                    int height = cursor.getInt(cursor.getColumnIndex("photo_height"));
                    long size = cursor.getLong(cursor.getColumnIndex("photo_size"));
                    String flash = cursor.getString(cursor.getColumnIndex("flash"));
                    String orientation = cursor.getString(cursor.getColumnIndex("orientation"));
                    String whiteBalance = cursor.getString(cursor.getColumnIndex("white_balance"));
                    int canShow = cursor.getInt(cursor.getColumnIndex("can_show"));
                    PhotoBean bean = new PhotoBean(path);
                    bean.photoTime = date;
                    bean.photoTimestamp = timestamp;
                    bean.photoWidth = width;
                    bean.photoHeight = height;
                    bean.photoSize = size;
                    bean.flashInfo = flash;
                    bean.orientation = orientation;
                    bean.whiteBalance = whiteBalance;
                    bean.rowIndex = index;
                    bean.canShow = canShow == 1;
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        ArrayList<PhotoBean> deletedPhotos = new ArrayList<>();

        // Iterates backward so that remove(i) doesn't skip entries.
        for (int i = list.size() - 1; i >= 0; i--) {
            PhotoBean photo = list.get(i);
            if (!FileUtils.exists2(photo.path)) {
                deletedPhotos.add(photo);
                list.remove(i);
            }
        }

        HashMap<Integer, ArrayList<PhotoBean>> deleteMap = new HashMap<>();

        for (int i = 0; i < list.size(); ++i) {
            ArrayList<PhotoBean> deletes = deleteMap.get(list.get(i).rowIndex);
            if (deletes == null) {
                deletes = new ArrayList<>();
            }

            deletes.add(list.get(i));
            deleteMap.put(list.get(i).rowIndex, deletes);
        }

        // A row group with only one remaining photo is no longer a duplicate.
        for (Integer key : deleteMap.keySet()) {
            // This test applies to every rowIndex key, including -1 when those rows were read.
            ArrayList<PhotoBean> photos = deleteMap.get(key);
            if (photos.size() == 1) {
                deletedPhotos.addAll(photos);
                list.removeAll(photos);
            }
        }

        this.database.deleteDuplicatePhotos(deletedPhotos);
        return list;
    }

    public void addListener(DuplicatePhotoManager.DuplicateListener listener) {
        // A null listener is ignored. Duplicates aren't checked, so adding the same listener twice
        // makes it get each callback twice.
        if (listener != null) {
            synchronized(this.lock) {
                this.listeners.add(listener);
            }

        }
    }

    public void removeListener(DuplicatePhotoManager.DuplicateListener listener) {
        if (listener != null) {
            synchronized(this.lock) {
                this.listeners.remove(listener);
            }

        }
    }

    /**
     * Receives ViewModelStub events through the bus registration made in the constructor. It
     * starts the first scan if no scan has completed yet, and a running scan makes the call do
     * nothing.
     */
    public void onEventMainThread(ViewModelStub event) {
        if (!this.preferences.getBoolean("key_duplicate_photo_has_scaned", false)) {
            this.startScan();
            this.needFirstReport = true;
        }

    }

    /**
     * All three callbacks run on the scan thread while lock is held. A listener must move UI work
     * to the main thread itself, and it must not call addListener or removeListener from inside a
     * callback on another thread.
     */
    public interface DuplicateListener {
        void onScanStarted();

        void onPhotoScanned(PhotoBean photoBean, int totalCount, int scannedCount);

        void onScanFinished();
    }
}
