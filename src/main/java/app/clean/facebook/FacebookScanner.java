/*
 * Scans each external storage root for files under the relative paths in PathConfig and sorts them
 * into the FacebookDataBean buckets of one shared FacebookDataSet. reset starts a FacebookScanTask
 * only when appRegistry lists one of three package names and no scan is running. The task clears
 * every bucket and fills them for each root with scanDirectory (recursive, through the shared
 * fileWalker) or listDirectory (top level only). It then sorts them, merges chatVoices and
 * chatStickers into messageVideos and sums the sizes. The scanning, stopRequested and deepScanMode
 * flags inherited through ScanTask tie these calls together, and onPostExecute reports to
 * taskListener.
 */
package app.clean.facebook;

import android.content.Context;

import app.clean.main.core.task.BackgroundTask;
import app.cache.scan.AppCacheManager;
import app.view.animation.contract.AnimationController;
import app.clean.scan.ScanManager;
import cleanup.scan.events.CacheScanUpdatedEvent;
import cleanup.scan.events.SocialAppSource;
import c.g.a.g.f.scan.ScanStateListener;
import c.g.a.g.f.scan.FileScanCallback;
import c.g.a.g.f.scan.FileScanner;
import c.g.a.g.f.scan.ScanTask;
import app.clean.sort.FileModifiedComparator;
import app.stats.Analytics;
import app.storage2.StorageUtil;
import app.cleaner.core.util.filter.ExtensionFilter;
import app.cleaner.core.util.filter.RegexFilter;
import app.storage2.log.Logger;
import app.cache.FileUtils;
import app.stats.event.StatEvent;
import app.util.StringUtils;

import com.pelmezo.cleanmst.CleanApplication;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class FacebookScanner extends ScanTask implements AnimationController {
    public ExtensionFilter imageFilter = new ExtensionFilter("jpg", "jpeg");
    public ExtensionFilter mediaFilter = new ExtensionFilter("jpg", "jpeg", "mp4", "tmp");
    public ExtensionFilter mp4Filter = new ExtensionFilter("mp4");
    public ExtensionFilter webpFilter = new ExtensionFilter("webp");
    public RegexFilter quickCamFilter = new RegexFilter("QuickCam_.*.mp4");
    public ExtensionFilter hiddenFilter = new ExtensionFilter("0");
    /**
     * Only read in reset, to check whether any of the three package names is a key of its entries
     * map.
     */
    public AppCacheManager appRegistry;
    public ScanManager cleanRecorder;
    public FacebookDataSet dataSet = new FacebookDataSet();
    public FileModifiedComparator fileComparator = new FileModifiedComparator();
    /**
     * One walker is reused for every scanDirectory call, which rewrites its callback and filter
     * each time; reset does not start another task while scanning is true, so two of its tasks do
     * not share the walker at once.
     */
    public FileScanner fileWalker = new FileScanner();
    public PathConfig scanPaths;
    /**
     * Dereferenced without a null check in reset and onPostExecute, so it must be assigned before
     * reset is called.
     */
    public ScanStateListener taskListener;
    public Context context;

    /**
     * One result bucket: the matched files and the sum of their lengths in bytes, kept in step
     * either by adding as files arrive or by recomputing with updateSize.
     */
    public static class FacebookDataBean implements Cloneable {
        public List<File> files = new ArrayList();
        public long totalSize;

        /**
         * Copies the list into a new ArrayList, so a caller can change the returned list without
         * touching the scanner's bucket, while the File objects are shared. Because the class
         * implements Cloneable, super.clone does not throw here and the null path is not reached.
         */
        @Override
        public FacebookDataBean clone() {
            FacebookDataBean bean = null;
            try {
                bean = (FacebookDataBean) super.clone();
                ArrayList<File> list = new ArrayList<>();
                list.addAll(this.files);
                bean.files = list;
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return bean;
        }

        /**
         * Recomputes the total from scratch, so it stays right after files are appended to a list
         * that already held entries. File.length gives 0 for a file that no longer exists.
         * Example: files of 100 and 250 bytes give 350.
         */
        public void updateSize() {
            this.totalSize = 0;
            for (File file : this.files) {
                this.totalSize += file.length();
            }
        }

        @Override
        public String toString() {
            StringBuilder d = StringUtils.newBuilder("FacebookDataBean{mFileList=");
            d.append(this.files);
            d.append(", mSize=");
            d.append(this.totalSize);
            d.append('}');
            return d.toString();
        }
    }

    public static class FacebookDataSet {
        public FacebookDataBean chatDocs = new FacebookDataBean();
        public FacebookDataBean chatFiles = new FacebookDataBean();
        public FacebookDataBean chatImages = new FacebookDataBean();
        public FacebookDataBean chatStickers = new FacebookDataBean();
        public FacebookDataBean chatVideos = new FacebookDataBean();
        public FacebookDataBean chatVoices = new FacebookDataBean();
        public List<FacebookDataBean> mBeans = new ArrayList();
        public FacebookDataBean messagePhotos = new FacebookDataBean();
        public FacebookDataBean messageVideos = new FacebookDataBean();
        public FacebookDataBean photoDuplicates = new FacebookDataBean();
        public FacebookDataBean photos = new FacebookDataBean();
        /**
         * Sum of the ten mBeans buckets; chatVoices and chatStickers are left out because their
         * files are copied into messageVideos, which is counted.
         */
        public long totalSize;
        public FacebookDataBean videoDuplicates = new FacebookDataBean();
        public FacebookDataBean videos = new FacebookDataBean();

        /**
         * mBeans decides which beans are sorted on each scan and, with chatVoices and
         * chatStickers, which are cleared. Keep it matched to the
         * ten beans that updateTotalSize adds up.
         */
        public FacebookDataSet() {
            this.mBeans.add(this.photos);
            this.mBeans.add(this.photoDuplicates);
            this.mBeans.add(this.videos);
            this.mBeans.add(this.videoDuplicates);
            this.mBeans.add(this.messagePhotos);
            this.mBeans.add(this.messageVideos);
            this.mBeans.add(this.chatImages);
            this.mBeans.add(this.chatFiles);
            this.mBeans.add(this.chatVideos);
            this.mBeans.add(this.chatDocs);
        }

        /**
         * Recomputes totalSize before posting CacheScanUpdatedEvent on the application event bus,
         * so listeners read the new total; the scan task itself calls only updateTotalSize.
         */
        public final void refreshAndNotify() {
            updateTotalSize();
            CleanApplication.eventBus.post(new CacheScanUpdatedEvent());
        }

        public void updateTotalSize() {
            this.totalSize = this.photos.totalSize + this.photoDuplicates.totalSize + this.videos.totalSize + this.videoDuplicates.totalSize + this.messagePhotos.totalSize + this.messageVideos.totalSize + this.chatImages.totalSize + this.chatFiles.totalSize + this.chatVideos.totalSize + this.chatDocs.totalSize;
        }

        /**
         * Each getter returns a clone, so the caller holds its own list that later scans, which
         * clear and refill the originals, do not change.
         */
        public FacebookDataBean getChatDocs() {
            return this.chatDocs.clone();
        }

        public FacebookDataBean getChatFiles() {
            return this.chatFiles.clone();
        }

        public FacebookDataBean getChatImages() {
            return this.chatImages.clone();
        }

        public FacebookDataBean getChatVideos() {
            return this.chatVideos.clone();
        }

        public FacebookDataBean getMessagePhotos() {
            return this.messagePhotos.clone();
        }

        public FacebookDataBean getMessageVideos() {
            return this.messageVideos.clone();
        }

        public FacebookDataBean getPhotoDuplicates() {
            return this.photoDuplicates.clone();
        }

        public FacebookDataBean getPhotos() {
            return this.photos.clone();
        }

        public FacebookDataBean getVideoDuplicates() {
            return this.videoDuplicates.clone();
        }

        public FacebookDataBean getVideos() {
            return this.videos.clone();
        }
    }

    /**
     * Appends every file under rootDir plus relativePath that passes filter, adding each length to
     * totalSize as it goes; nothing is cleared, so matches from several roots accumulate, and a
     * missing path leaves the bean unchanged.
     */
    public final void scanDirectory(String rootDir, String relativePath, FilenameFilter filter, final FacebookDataBean dataBean) {
        String path = StringUtils.concat(rootDir, relativePath);
        if (FileUtils.exists2(path)) {
            File dir = new File(path);
            FileScanner fileScanner = this.fileWalker;
            // The callback captures this call's dataBean, so it must be replaced before each walk;
            // returning true from shouldScanDirectory lets the walk enter every subdirectory.
            fileScanner.callback = new FileScanCallback() {
                @Override
                public void onFileFound(File file) {
                    dataBean.files.add(file);
                    FacebookDataBean facebookDataBean = dataBean;
                    facebookDataBean.totalSize = file.length() + facebookDataBean.totalSize;
                }

                @Override
                public boolean shouldScanDirectory(File file) {
                    return true;
                }
            };
            fileScanner.filter = filter;
            // Set on every call because the shared walker may still hold values from an earlier
            // walk.
            fileScanner.ignoreVisited = true;
            fileScanner.cancelled = false;
            fileScanner.scanDirectory(rootDir, dir, 0);
        }
    }

    /**
     * Lists only the top level of the folder and adds it to the files of earlier roots. If
     * listFiles returns null, because the path is not a directory or an I/O error occurred, the
     * bean is left as it was.
     */
    public final void listDirectory(String rootDir, String relativePath, FilenameFilter filter, FacebookDataBean dataBean) {
        String path = StringUtils.concat(rootDir, relativePath);
        if (FileUtils.exists2(path)) {
            File[] files = new File(path).listFiles(filter);
            if (files != null) {
                List<File> fileList = Arrays.asList(files);
                dataBean.files.addAll(fileList);
                // updateSize re-adds the lengths of the whole list, including files from earlier
                // roots, not only the new ones.
                dataBean.updateSize();
            }
        }
    }

    public class FacebookScanTask extends BackgroundTask {
        public FacebookScanTask() {
        }

        @Override
        public Object doInBackground(Object... objArr) {
            // onPreExecute has already cleared both flags, so this returns early only when start
            // or stop was called in between.
            if (deepScanMode || stopRequested) {
                return null;
            }
            long currentTimeMillis = System.currentTimeMillis();
            if (scanPaths == null) {
                scanPaths = new PathConfig();
            }
            // Needed because scanDirectory and listDirectory append rather than replacing.
            // chatVoices and chatStickers are outside mBeans, so they are cleared separately.
            for (FacebookDataBean facebookDataBean : dataSet.mBeans) {
                facebookDataBean.files.clear();
                facebookDataBean.totalSize = 0;
            }
            dataSet.chatVoices.files.clear();
            dataSet.chatVoices.totalSize = 0;
            dataSet.chatStickers.files.clear();
            dataSet.chatStickers.totalSize = 0;
            for (String str : StorageUtil.getExternalStoragePaths(context)) {
                if (deepScanMode || stopRequested) {
                    break;
                }
                // Each PathConfig path fills the bucket named in its own call; the scanDirectory
                // calls recurse into subfolders, the listDirectory calls read only the folder
                // itself.
                scanDirectory(str, scanPaths.fbStickersPath, webpFilter, dataSet.photos);
                scanDirectory(str, scanPaths.mgStickersPath, webpFilter, dataSet.photoDuplicates);
                listDirectory(str, scanPaths.fbTempPath, mediaFilter, dataSet.videos);
                scanDirectory(str, scanPaths.mgTempPath, mediaFilter, dataSet.videoDuplicates);
                listDirectory(str, scanPaths.locationPath, hiddenFilter, dataSet.messagePhotos);
                listDirectory(str, scanPaths.picPath, imageFilter, dataSet.chatVoices);
                listDirectory(str, scanPaths.picEditPath, imageFilter, dataSet.chatStickers);
                listDirectory(str, scanPaths.picSavePath, imageFilter, dataSet.chatImages);
                listDirectory(str, scanPaths.picReceivePath, imageFilter, dataSet.chatFiles);
                listDirectory(str, scanPaths.videoReceivePath, mp4Filter, dataSet.chatVideos);
                listDirectory(str, scanPaths.videoSentPath, quickCamFilter, dataSet.chatDocs);
            }
            // messageVideos is in mBeans but was cleared above, so it is still empty here and gets
            // its contents and order below.
            for (FacebookDataBean facebookDataBean2 : dataSet.mBeans) {
                Collections.sort(facebookDataBean2.files, fileComparator);
            }
            // Builds messageVideos from chatVoices plus chatStickers. A chatStickers file whose
            // name, with every "edited_" removed, equals a chatVoices name is kept out of the sort
            // in hashSet2. Example: chatVoices a.jpg and chatStickers edited_a.jpg, b.jpg give a
            // sorted list of a.jpg and b.jpg, and edited_a.jpg is placed after a.jpg below.
            FacebookDataBean messageVideos = dataSet.messageVideos;
            List linkedList = new LinkedList();
            linkedList.addAll(dataSet.chatVoices.files);
            HashSet hashSet = new HashSet();
            Iterator it = linkedList.iterator();
            while (it.hasNext()) {
                hashSet.add(((File) it.next()).getName());
            }
            ArrayList arrayList = new ArrayList();
            arrayList.addAll(dataSet.chatStickers.files);
            Iterator it2 = arrayList.iterator();
            HashSet hashSet2 = new HashSet();
            while (it2.hasNext()) {
                File file = (File) it2.next();
                if (hashSet.contains(file.getName().replace("edited_", ""))) {
                    hashSet2.add(file);
                    it2.remove();
                }
            }
            linkedList.addAll(arrayList);
            Collections.sort(linkedList, fileComparator);
            // Insert each edited photo right after every file whose name its own name ends with
            Iterator it3 = hashSet2.iterator();
            while (it3.hasNext()) {
                File file2 = (File) it3.next();
                for (int i = 0; i < linkedList.size(); i++) {
                    File file3 = (File) linkedList.get(i);
                    if (file2.getName().endsWith(file3.getName())) {
                        // Moving i past the original before inserting also makes the next step
                        // skip the inserted file; without it the loop would meet the same original
                        // again and keep inserting.
                        i++;
                        linkedList.add(i, file2);
                    }
                }
            }
            // Replaces rather than appends, so messageVideos holds only this merged list before
            // its size is recomputed.
            messageVideos.files.clear();
            messageVideos.files.addAll(linkedList);
            messageVideos.updateSize();
            Logger.d("CleanManager_Scan", "Facebook扫描结果：" + messageVideos.toString() + "\n");
            dataSet.updateTotalSize();
            Logger.d("CleanManager_Scan", "Facebook扫描耗时：" + (System.currentTimeMillis() - currentTimeMillis));
            return null;
        }

        @Override
        public void onPreExecute() {
            // Clears flags left from a previous run so they cannot cut this scan short, and marks
            // the Facebook source as not done before work starts.
            stopRequested = false;
            scanning = true;
            deepScanMode = false;
            SocialAppSource.FACEBOOK.done = false;
        }

        @Override
        public void onPostExecute(Object obj) {
            // Cleared first so reset can start a new scan after every outcome, cancellation
            // included.
            scanning = false;
            // stop wins over start: if both were called, the task is reported as cancelled; if
            // only start was called, no listener call is made.
            if (deepScanMode) {
                Logger.w("CleanManager_Scan", "DeepCache中断！！！执行下一个任务");
                taskListener.onTaskCancelled(FacebookScanner.this);
            } else if (!stopRequested) {
                StatEvent statEvent = new StatEvent("fbpro_photo_num");
                // The photo count is the file total of chatVoices, chatStickers and chatImages,
                // e.g. 3 + 2 + 5 gives "10".
                statEvent.value = StringUtils.concatInt("", dataSet.chatVoices.files.size() + dataSet.chatStickers.files.size() + dataSet.chatImages.files.size());
                Analytics.track(statEvent);
                StatEvent statEvent2 = new StatEvent("fbpro_photo_mess_num");
                statEvent2.value = StringUtils.newBuilder("").append(dataSet.chatFiles.files.size()).toString();
                Analytics.track(statEvent2);
                StatEvent statEvent3 = new StatEvent("fbpro_video_mess_num");
                statEvent3.value = StringUtils.newBuilder("").append(dataSet.chatVideos.files.size()).toString();
                statEvent3.label = "1";
                Analytics.track(statEvent3);
                StatEvent statEvent4 = new StatEvent("fbpro_video_mess_num");
                statEvent4.value = StringUtils.newBuilder("").append(dataSet.chatDocs.files.size()).toString();
                statEvent4.label = "2";
                Analytics.track(statEvent4);
                cleanRecorder.postEvent(SocialAppSource.FACEBOOK);
                taskListener.onTaskFinished(FacebookScanner.this);
            }
        }
    }

    public FacebookScanner(Context context) {
        // Keeps the application context, so the scanner does not hold on to the Context it was
        // given.
        this.context = context.getApplicationContext();
        this.appRegistry = AppCacheManager.instance;
        this.cleanRecorder = ScanManager.getInstance();
    }

    @Override
    public void reset() {
        // With none of the three package names in entries there is nothing to scan, so the
        // listener is told the task finished without running one.
        boolean z = this.appRegistry.entries.containsKey("com.facebook.katana") || this.appRegistry.entries.containsKey("com.facebook.lite") || this.appRegistry.entries.containsKey("com.facebook.orca");
        if (!z) {
            this.taskListener.onTaskFinished(this);
        } else if (!this.scanning) {
            // Set here, before the task's onPreExecute runs, so a second reset in between does not
            // start another task; a reset while scanning does nothing and calls no listener.
            this.scanning = true;
            Logger.i("CleanManager_Scan", "真正开始Facebook扫描");
            new FacebookScanTask().executeOnExecutor(BackgroundTask.EXECUTOR, new Void[0]);
        }
    }

    /**
     * Ends the scan before the next storage root. onPostExecute then reports nothing to
     * taskListener.
     */
    @Override
    public void start() {
        this.stopRequested = true;
    }

    @Override
    public void stop() {
        Logger.w("CleanManager_Scan", "切换任务到: Facebook");
        // The scan loop stops before the next root and onPostExecute reports onTaskCancelled; the
        // next onPreExecute clears the flag again.
        this.deepScanMode = true;
    }
}
