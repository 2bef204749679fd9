/*
 * Scans external storage for temp, image and video files under the social app's folders and totals
 * their sizes per group. reset is the entry point. It reports finished at once when
 * AppCacheManager has no entry for the app's package; otherwise it starts ScanJob on the
 * background executor, unless a scan is already running. ScanJob empties every group and walks
 * each storage root using the paths from TwitterPathConfig. It then sorts each group and sums the
 * total. The inherited flags scanning, stopRequested and deepScanMode are shared between the
 * caller's thread and the job, and they decide which callback onPostExecute fires.
 */
package app.clean.twitter;

import android.content.Context;

import app.cache.scan.AppCacheManager;
import app.clean.main.core.task.BackgroundTask;
import app.view.animation.contract.AnimationController;
import app.clean.scan.ScanManager;
import cleanup.scan.events.CacheScanUpdatedEvent;
import cleanup.scan.events.SocialAppSource;
import c.g.a.g.f.scan.ScanStateListener;
import c.g.a.g.f.scan.FileScanner;
import c.g.a.g.f.scan.ScanTask;
import app.clean.sort.FileModifiedComparator;
import app.storage2.StorageUtil;
import app.cleaner.core.util.filter.ExtensionFilter;
import app.storage2.log.Logger;

import app.util.StringUtils;

import app.cache.FileUtils;

import com.pelmezo.cleanmst.CleanApplication;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class TwitterCacheScanner extends ScanTask implements AnimationController {

    public Context context;
    public TwitterPathConfig pathConfig;
    public AppCacheManager environment;
    public ScanStateListener callback;
    public ScanManager statsRecorder;

    /**
     * All four temp paths use this filter, both through scanDirectory and through dirScanner.
     */
    public ExtensionFilter tmpFilter = new ExtensionFilter("tmp", "0", "cnt");
    /**
     * This filter is applied to all four gallery paths, including the video and movie gallery
     * paths.
     */
    public ExtensionFilter imageFilter = new ExtensionFilter("jpg", "gif");
    public ExtensionFilter videoFilter = new ExtensionFilter("mp4");

    public FileModifiedComparator fileComparator;
    /**
     * A single scanner is reused for every root, so its callback, filter and flags are set again
     * before each walk.
     */
    public FileScanner dirScanner;

    /**
     * This object is reused across scans: doInBackground empties its groups instead of replacing
     * it, so anyone holding a reference sees the new results.
     */
    public TwitterScanResult resultGroups;

    @Override
    public void reset() {
        if (!environment.entries.containsKey("com.twitter.android")) {

            callback.onTaskFinished(this);
        } else {
            // This guard stops a second concurrent job. scanning is set here and again in
            // onPreExecute, and it is cleared only in onPostExecute.
            if (scanning) return;
            scanning = true;

            Logger.info("CleanManager_Scan", "真正开始Twitter扫描");
            new ScanJob().executeOnExecutor(BackgroundTask.EXECUTOR);
        }
    }


    public class ScanJob extends BackgroundTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {
            // onPreExecute has already cleared both flags, so this only catches a start() or
            // stop() that arrives after the job was queued.
            if (deepScanMode || stopRequested) return null;
            long start = System.currentTimeMillis();
            //扫描
            if (pathConfig == null) {
                // The config is built lazily on the background thread and kept for later scans, so
                // its resource is decrypted only once per scanner.
                pathConfig = new TwitterPathConfig();
            }

            //清空上次结果
            for (TwitterFileGroup g : resultGroups.groups) {
                g.files.clear();
                g.totalSize = 0;
            }

            HashSet<String> paths = StorageUtil.getExternalStoragePaths(context);
            for (String root : paths) {
                // The flags are checked once per root, so a request takes effect only after the
                // current root is finished. Sorting and totals still run after the break.
                if (deepScanMode || stopRequested) break;

                //用户临时文件
                scanDirectory(root, pathConfig.userTempPath, tmpFilter, resultGroups.userTempFiles);
                scanDirectory(root, pathConfig.photoTempPath, tmpFilter, resultGroups.photoTempFiles);


                // Unlike the other paths, the image temp path is walked recursively through
                // dirScanner, with a fresh collector bound to imageTempFiles for each root.
                String temp = pathConfig.imageTempPath;
                ExtensionFilter filter1 = tmpFilter;
                TwitterFileGroup folder = resultGroups.imageTempFiles;
                String path = StringUtils.concat(root, temp);
                if (FileUtils.exists2(path)) {
                    File targetDir = new File(path);

                    dirScanner.callback = new TwitterFileCollector(TwitterCacheScanner.this, folder);
                    dirScanner.filter = filter1;
                    // ignoreVisited and cancelled are reset on every walk, because the shared
                    // scanner keeps them from its previous use.
                    dirScanner.ignoreVisited = true;
                    dirScanner.cancelled = false;
                    dirScanner.scanDirectory(root, targetDir, 0);
                }


                scanDirectory(root, pathConfig.cacheTempPath, tmpFilter, resultGroups.cacheTempFiles);

                //用户图片文件
                scanDirectory(root, pathConfig.fileGalleryPath, imageFilter, resultGroups.fileGalleryFiles);
                scanDirectory(root, pathConfig.twitterGalleryPath, imageFilter, resultGroups.twitterGalleryFiles);
                scanDirectory(root, pathConfig.videoGalleryPath, imageFilter, resultGroups.videoGalleryFiles);
                scanDirectory(root, pathConfig.movieGalleryPath, imageFilter, resultGroups.movieGalleryFiles);

                //用户视频文件
                scanDirectory(root, pathConfig.fileVideoPath, videoFilter, resultGroups.fileVideoFiles);
                scanDirectory(root, pathConfig.twitterVideoPath, videoFilter, resultGroups.twitterVideoFiles);
                scanDirectory(root, pathConfig.cacheVideoPath, videoFilter, resultGroups.cacheVideoFiles);

            }

            //排序
            for (TwitterFileGroup group : resultGroups.groups) {
                // Sorting happens after all roots are scanned, so files from different storage
                // roots end up in one ordered list per group.
                Collections.sort(group.files, fileComparator);
            }

            resultGroups.computeTotal();

            Logger.debug("CleanManager_Scan", "Twitter扫描总大小为: " + resultGroups.totalSize);
            Logger.debug("CleanManager_Scan", "Twitter扫描耗时：" + (System.currentTimeMillis() - start));
            return null;
        }

        @Override
        public void onPreExecute() {
            stopRequested = false;
            scanning = true;
            deepScanMode = false;
            SocialAppSource.TWITTER.done = false;
        }

        @Override
        public void onPostExecute(Void result) {
            // deepScanMode takes precedence and reports cancelled. A plain stopRequested fires no
            // callback and posts no event. The stats event is posted before the finished callback.
            scanning = false;
            if (deepScanMode) {
                Logger.warn("CleanManager_Scan", "DeepCache中断！！！执行下一个任务");
                callback.onTaskCancelled(TwitterCacheScanner.this);
            } else if (!stopRequested) {
                statsRecorder.postEvent(SocialAppSource.TWITTER);
                callback.onTaskFinished(TwitterCacheScanner.this);
            }
        }
    }

    /**
     * Lists only the directory's direct children. If listFiles returns null (not a directory or an
     * I/O error), the group keeps its current contents; otherwise they are added to the files of
     * earlier roots and the size is recomputed.
     */
    public final void scanDirectory(String root, String temp, FilenameFilter filer, TwitterFileGroup folder) {
        String path = StringUtils.concat(root, temp);
        if (!FileUtils.exists2(path)) return;
        File dir = new File(path);
        File[] files = dir.listFiles(filer);
        if (files == null) return;
        List<File> list = Arrays.asList(files);
        folder.files.addAll(list);
        folder.computeSize();
    }

    @Override
    public void start() {  //停止扫描
        // The flag is read between roots in doInBackground and makes onPostExecute skip both the
        // event and the callback.
        stopRequested = true;
    }

    @Override
    public void stop() {  //切换扫描
        Logger.warn("CleanManager_Scan", "切换任务到: Twitter");
        // The flag breaks the root loop and makes onPostExecute report the task as cancelled
        // instead of finished.
        deepScanMode = true;
    }

    /**
     * The shared singletons are captured here, but pathConfig is left for the first background run
     * to load.
     */
    public TwitterCacheScanner(Context context) {
        this.context = context;
        environment = AppCacheManager.instance;
        statsRecorder = ScanManager.getInstance();
        dirScanner = new FileScanner();
        fileComparator = new FileModifiedComparator();
        resultGroups = new TwitterScanResult();
    }

    /**
     * groups holds the same eleven objects as the named fields, added in the initializer. The
     * loops that clear and sort through groups therefore act on exactly the data that computeTotal
     * reads field by field.
     */
    public static class TwitterScanResult {
        public List<TwitterFileGroup> groups = new ArrayList<>();

        public TwitterFileGroup userTempFiles = new TwitterFileGroup();
        public TwitterFileGroup photoTempFiles = new TwitterFileGroup();
        public TwitterFileGroup imageTempFiles = new TwitterFileGroup();
        public TwitterFileGroup cacheTempFiles = new TwitterFileGroup();

        public TwitterFileGroup fileGalleryFiles = new TwitterFileGroup();
        public TwitterFileGroup twitterGalleryFiles = new TwitterFileGroup();
        public TwitterFileGroup videoGalleryFiles = new TwitterFileGroup();
        public TwitterFileGroup movieGalleryFiles = new TwitterFileGroup();

        public TwitterFileGroup fileVideoFiles = new TwitterFileGroup();
        public TwitterFileGroup twitterVideoFiles = new TwitterFileGroup();
        public TwitterFileGroup cacheVideoFiles = new TwitterFileGroup();

        public long totalSize;

        {
            groups.add(userTempFiles);
            groups.add(photoTempFiles);
            groups.add(imageTempFiles);
            groups.add(cacheTempFiles);
            groups.add(fileGalleryFiles);
            groups.add(twitterGalleryFiles);
            groups.add(videoGalleryFiles);
            groups.add(movieGalleryFiles);
            groups.add(fileVideoFiles);
            groups.add(twitterVideoFiles);
            groups.add(cacheVideoFiles);
        }

        public void computeTotal() {
            // For example, if three groups hold 100, 250 and 0 bytes and the rest are empty,
            // totalSize becomes 350.
            totalSize = userTempFiles.totalSize
                    + photoTempFiles.totalSize
                    + imageTempFiles.totalSize
                    + cacheTempFiles.totalSize
                    + fileGalleryFiles.totalSize
                    + twitterGalleryFiles.totalSize
                    + videoGalleryFiles.totalSize
                    + movieGalleryFiles.totalSize
                    + fileVideoFiles.totalSize
                    + twitterVideoFiles.totalSize
                    + cacheVideoFiles.totalSize;
        }

        public final void publish() {
            // The total is recomputed before posting, so listeners reading totalSize after the
            // event see the current sum.
            computeTotal();
            //发送状态
            CleanApplication.eventBus.post(new CacheScanUpdatedEvent());
        }
    }


    /**
     * totalSize is kept in two ways: computeSize rebuilds it from files, and TwitterFileCollector
     * adds each file's length as it arrives.
     */
    public static class TwitterFileGroup implements Cloneable {
        public List<File> files = new ArrayList<>();
        public long totalSize;

        @Override
        public String toString() {
            return "TwitterDataBean{" +
                    "mFileList=" + files +
                    ", mSize=" + totalSize +
                    '}';
        }


        public void computeSize() {
            totalSize = 0;
            for (File childPath : files) {
                // File.length returns 0 for a file that no longer exists, so files deleted since
                // the scan add nothing.
                totalSize += childPath.length();
            }
        }

        @Override
        public Object clone() {
            TwitterFileGroup twitterDataBean = null;
            try {
                twitterDataBean = (TwitterFileGroup) super.clone();
                List<File> list = new ArrayList<>();
                list.addAll(files);
                twitterDataBean.files = list;
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return twitterDataBean;
        }
    }
}
