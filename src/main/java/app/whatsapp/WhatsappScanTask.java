/*
 * Scans each external storage root for WhatsApp data and sorts the files into the ten FileGroups
 * of a ScanResult. reset launches a ScanWorker on BackgroundTask.EXECUTOR only when
 * AppCacheManager has an entry for "com.whatsapp"; the worker loads the path config, clears all
 * groups, then for each root walks the cache folder recursively through the shared FileScanner and
 * lists the other folders one level deep with a filename filter. Both start and stop set a flag
 * and cancel the scanner; onPostExecute reports a cancel when deepScanMode is set, reports
 * completion only when stopRequested is clear, and otherwise stays silent.
 */
package app.whatsapp;

import android.content.Context;

import app.cache.FileUtils;
import app.cache.scan.AppCacheManager;
import app.clean.scan.ScanManager;
import c.g.a.g.f.scan.FileScanCallback;
import c.g.a.g.f.scan.FileScanner;
import c.g.a.g.f.scan.ScanStateListener;
import c.g.a.g.f.scan.ScanTask;
import app.clean.sort.FileModifiedComparator;
import app.cleaner.core.util.filter.ExtensionFilter;
import app.cleaner.core.util.filter.RegexFilter;
import app.storage2.log.Logger;
import app.storage2.StorageUtil;
import app.clean.main.core.task.BackgroundTask;
import app.util.StringUtils;
import app.view.animation.contract.AnimationController;

import cleanup.file.types.FileTypeMapper;
import cleanup.scan.events.CacheScanUpdatedEvent;
import cleanup.scan.events.SocialAppSource;

import com.pelmezo.cleanmst.CleanApplication;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class WhatsappScanTask extends ScanTask implements AnimationController {
    public final Context appContext;
    public ScanStateListener callback;
    public ScanManager cleanManager;
    /**
     * One scanner is reused for every root; it is reconfigured before each walk and cancelled
     * through its cancelled flag.
     */
    public FileScanner taskState = new FileScanner();
    public WhatsappPathConfig pathConfig;
    public ExtensionFilter imageFilter = new ExtensionFilter("jpg", "jpeg");
    public ExtensionFilter videoFilter = new ExtensionFilter("mp4");
    public ExtensionFilter documentFilter = new ExtensionFilter("xls", "xlsx", "ppt", "pptx", "doc", "docx", "txt", "pdf");
    public ExtensionFilter audioFilter = new ExtensionFilter(FileTypeMapper.MUSIC_EXTENSIONS);
    /**
     * Backup files are the entries in the backups folder accepted by this regex filter.
     */
    public RegexFilter cryptFilter = new RegexFilter("crypt\\d*");
    /**
     * Filled in place on each scan; groups are cleared rather than replaced, so references to them
     * held elsewhere see the new contents.
     */
    public ScanResult results = new ScanResult();
    public FileModifiedComparator fileComparator = new FileModifiedComparator();
    public FileScanCallback fileVisitor = new FileScanCallback() {
        @Override
        public boolean shouldScanDirectory(File path) {
            // Every subdirectory of the cache folder is entered.
            return true;
        }

        @Override
        public void onFileFound(File file) {
            WhatsappScanTask.FileGroup cache = WhatsappScanTask.this.results.cache;
            // Adds each found file to the cache group and grows its total as it goes, instead of
            // recomputing with updateSize.
            cache.files.add(file);
            cache.totalSize += file.length();
        }
    };

    public static class FileGroup implements Cloneable {
        public List<File> files = new ArrayList();
        public long totalSize;

        @Override
        public FileGroup clone() {
            FileGroup copied = null;
            try {
                copied = (FileGroup) super.clone();
                List<File> newList = new ArrayList<>();
                newList.addAll(this.files);
                copied.files = newList;
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return copied;
        }

        /**
         * Recomputes totalSize from current file lengths; File.length gives 0 for a file that no
         * longer exists.
         */
        public void updateSize() {
            this.totalSize = 0;
            for (File file : this.files) {
                this.totalSize += file.length();
            }
        }
    }

    public class ScanWorker extends BackgroundTask {
        @Override
        public Object doInBackground(Object[] params) {
            // Skip the scan when it was interrupted or stopped before starting.
            if (WhatsappScanTask.this.deepScanMode || WhatsappScanTask.this.stopRequested) {
                return null;
            }
            // Start time in milliseconds; the elapsed time is logged at the end.
            long taskStartNs = System.currentTimeMillis();
            if (WhatsappScanTask.this.pathConfig == null) {
                // The path config is built on the first scan and reused afterwards, so the
                // resource is decrypted once per task.
                WhatsappScanTask.this.pathConfig = new WhatsappPathConfig();
            }
            // Clearing the existing groups keeps a repeated scan from adding to the previous
            // result.
            for (WhatsappScanTask.FileGroup fg : WhatsappScanTask.this.results.groups) {
                fg.files.clear();
                fg.totalSize = 0;
            }
            Iterator<String> extPaths = StorageUtil.getExternalStoragePaths(WhatsappScanTask.this.appContext).iterator();

            // The flags are checked before each storage root, so a start or stop call ends the
            // scan after the current root.
            while (extPaths.hasNext() && !WhatsappScanTask.this.deepScanMode && !WhatsappScanTask.this.stopRequested) {
                String path = extPaths.next();
                String cachePath = StringUtils.newBuilder(path).append(WhatsappScanTask.this.pathConfig.cachePath).toString();
                if (FileUtils.exists2(cachePath)) {
                    File fP = new File(cachePath);
                    FileScanner scanner = WhatsappScanTask.this.taskState;
                    scanner.callback = WhatsappScanTask.this.fileVisitor;
                    scanner.filter = null;
                    scanner.ignoreVisited = true;
                    // Clears any cancellation left by an earlier start or stop call before this
                    // walk.
                    scanner.cancelled = false;
                    if (scanner.callback != null) {
                        scanner.scanDirectory(path, fP, 0);
                    }
                }

                // The other folders are listed one level deep with a filename filter; files from
                // every root are appended to the same groups.
                WhatsappScanTask.this.collectFiles(path, WhatsappScanTask.this.pathConfig.profilePicturePath, WhatsappScanTask.this.imageFilter, WhatsappScanTask.this.results.profilePictures);
                WhatsappScanTask.this.collectFiles(path, WhatsappScanTask.this.pathConfig.imagePath, WhatsappScanTask.this.imageFilter, WhatsappScanTask.this.results.images);
                WhatsappScanTask.this.collectFiles(path, WhatsappScanTask.this.pathConfig.videoReceivePath, WhatsappScanTask.this.videoFilter, WhatsappScanTask.this.results.videosReceived);
                WhatsappScanTask.this.collectFiles(path, WhatsappScanTask.this.pathConfig.videoSentPath, WhatsappScanTask.this.videoFilter, WhatsappScanTask.this.results.videosSent);
                WhatsappScanTask.this.collectFiles(path, WhatsappScanTask.this.pathConfig.audioReceivePath, WhatsappScanTask.this.audioFilter, WhatsappScanTask.this.results.audiosReceived);
                WhatsappScanTask.this.collectFiles(path, WhatsappScanTask.this.pathConfig.audioSentPath, WhatsappScanTask.this.audioFilter, WhatsappScanTask.this.results.audiosSent);
                WhatsappScanTask.this.collectFiles(path, WhatsappScanTask.this.pathConfig.documentReceivePath, WhatsappScanTask.this.documentFilter, WhatsappScanTask.this.results.documentsReceived);
                WhatsappScanTask.this.collectFiles(path, WhatsappScanTask.this.pathConfig.documentSentPath, WhatsappScanTask.this.documentFilter, WhatsappScanTask.this.results.documentsSent);
                WhatsappScanTask.this.collectFiles(path, WhatsappScanTask.this.pathConfig.backupsPath, WhatsappScanTask.this.cryptFilter, WhatsappScanTask.this.results.backups);
            }

            // The grand total is summed once all roots are done.
            WhatsappScanTask.this.results.updateTotal();
            for (FileGroup group : WhatsappScanTask.this.results.groups) {
                // Each group's files are ordered with FileModifiedComparator before the result is
                // reported.
                Collections.sort(group.files, WhatsappScanTask.this.fileComparator);
            }
            Logger.verbose("CleanManager_Scan", "WhatsApp扫描耗时：" + (System.currentTimeMillis() - taskStartNs));
            return null;
        }

        @Override
        public void onPostExecute(Object obj) {
            // scanning is cleared first so reset can launch a new worker after any outcome.
            WhatsappScanTask.this.scanning = false;
            if (WhatsappScanTask.this.deepScanMode) {
                Logger.info("CleanManager_Scan", "DeepCache中断！！！执行下一个任务");
                WhatsappScanTask.this.callback.onTaskCancelled(WhatsappScanTask.this);
            } else if (!WhatsappScanTask.this.stopRequested) {
                WhatsappScanTask.this.cleanManager.postEvent(SocialAppSource.WHATSAPP);
                WhatsappScanTask.this.callback.onTaskFinished(WhatsappScanTask.this);
            }
        }

        @Override
        public void onPreExecute() {
            // Flags left by an earlier start or stop call are cleared before the work begins.
            WhatsappScanTask.this.stopRequested = false;
            WhatsappScanTask.this.scanning = true;
            WhatsappScanTask.this.deepScanMode = false;
            SocialAppSource.WHATSAPP.done = false;
        }
    }

    @Override
    public void start() {
        // Sets stopRequested and cancels the running walk; the worker stops at the next root check
        // and onPostExecute sends no callback.
        this.stopRequested = true;
        this.taskState.cancelled = true;
    }

    @Override
    public void stop() {
        Logger.info("CleanManager_Scan", "切换任务到: WhatsApp");
        // Unlike start, this makes onPostExecute call onTaskCancelled.
        this.deepScanMode = true;
        this.taskState.cancelled = true;
    }

    @Override
    public void reset() {
        // Without a "com.whatsapp" entry the task is reported finished at once, without scanning.
        if (!AppCacheManager.instance.entries.containsKey("com.whatsapp")) {
            this.callback.onTaskFinished(this);
        } else if (!this.scanning) {
            this.scanning = true;
            Logger.warn("CleanManager_Scan", "真正开始WhatsApp扫描");
            new ScanWorker().executeOnExecutor(BackgroundTask.EXECUTOR, new Void[0]);
        }
    }

    public WhatsappScanTask(Context context) {
        // Only the application context is held, so the task does not keep a shorter-lived context
        // alive.
        this.appContext = context.getApplicationContext();
        this.cleanManager = ScanManager.getInstance();
    }


    public final void collectFiles(String rootPath, String relativePath, FilenameFilter filter, FileGroup group) {
        String fullPath = StringUtils.concat(rootPath, relativePath);
        if (!FileUtils.exists2(fullPath)) {
            return;
        }
        // listFiles lists one level only and returns null if the folder cannot be read, which
        // leaves the group unchanged.
        File[] files = new File(fullPath).listFiles(filter);
        if (files != null) {
            List<File> fileList = Arrays.asList(files);
            group.files.addAll(fileList);
            // updateSize recomputes the whole group, including files from earlier roots: 2 MB from
            // one root plus 3 MB from another gives 5 MB.
            group.updateSize();
        }
    }

    public static class ScanResult {
        public FileGroup audiosReceived = new FileGroup();
        public FileGroup audiosSent = new FileGroup();
        public FileGroup backups = new FileGroup();
        public FileGroup cache = new FileGroup();
        public FileGroup documentsReceived = new FileGroup();
        public FileGroup documentsSent = new FileGroup();
        public FileGroup images = new FileGroup();
        /**
         * Holds the same ten FileGroup objects as the fields, in the order the constructor adds
         * them, so clearing or sorting through this list changes those fields.
         */
        public List<FileGroup> groups = new ArrayList();
        public FileGroup profilePictures = new FileGroup();
        public long totalSize;
        public FileGroup videosReceived = new FileGroup();
        public FileGroup videosSent = new FileGroup();

        /**
         * Each getter returns a clone, so callers can change the list without touching the scan
         * result.
         */
        public FileGroup getAudiosReceived() {
            return this.audiosReceived.clone();
        }

        public FileGroup getAudiosSent() {
            return this.audiosSent.clone();
        }

        public FileGroup getBackups() {
            return this.backups.clone();
        }

        public FileGroup getCache() {
            return this.cache.clone();
        }

        public FileGroup getDocumentsReceived() {
            return this.documentsReceived.clone();
        }

        public FileGroup getDocumentsSent() {
            return this.documentsSent.clone();
        }

        public FileGroup getImages() {
            return this.images.clone();
        }

        public FileGroup getProfilePictures() {
            return this.profilePictures.clone();
        }

        public FileGroup getVideosReceived() {
            return this.videosReceived.clone();
        }

        public FileGroup getVideosSent() {
            return this.videosSent.clone();
        }

        public ScanResult() {
            this.groups.add(this.cache);
            this.groups.add(this.profilePictures);
            this.groups.add(this.images);
            this.groups.add(this.videosReceived);
            this.groups.add(this.videosSent);
            this.groups.add(this.audiosReceived);
            this.groups.add(this.audiosSent);
            this.groups.add(this.documentsReceived);
            this.groups.add(this.documentsSent);
            this.groups.add(this.backups);
        }

        /**
         * Recomputes the total, then posts a CacheScanUpdatedEvent on the app event bus;
         * DeleteConfirmListener calls this after removing backups.
         */
        public final void publishUpdate() {
            this.updateTotal();
            CleanApplication.eventBus.post(new CacheScanUpdatedEvent());
        }

        public void updateTotal() {
            // Sum of all ten group totals; each group's own totalSize must be current first.
            this.totalSize = this.cache.totalSize + this.profilePictures.totalSize + this.images.totalSize + this.videosReceived.totalSize + this.videosSent.totalSize + this.audiosReceived.totalSize + this.audiosSent.totalSize + this.documentsReceived.totalSize + this.documentsSent.totalSize + this.backups.totalSize;
        }
    }
}
