package app.clean.scan.engine;

import android.content.Context;

import app.cache.model.AdItem;
import app.cache.model.AppCacheEntry;
import app.cache.model.CacheEntryBean;
import app.cache.model.CleanItem;
import app.cache.model.CleanItem2;
import app.cache.model.CleanType;
import app.cache.model.GalleryItem;
import app.cache.model.ItemKind;
import app.cache.model.SystemCacheBean;
import app.cache.scan.AppCacheManager;
import app.clean.bean.IgnoreAdBean;
import app.clean.bean.IgnoreBean;
import app.clean.bean.IgnoreCacheAppBean;
import app.clean.bean.IgnoreResidueBean;
import app.clean.bean.SubtitleItem;
import app.clean.event.CleanMainPresenter;
import app.clean.main.function.scan.model.FolderRecord;
import app.clean.main.core.task.BackgroundTask;
import app.storage2.StorageUtil;
import app.view.animation.contract.AnimationController;
import c.g.a.g.f.scan.CleanService;
import c.g.a.g.f.scan.DeepCacheScanManager;
import c.g.a.g.f.scan.ScanStateListener;
import c.g.a.g.f.scan.ScanTask;
import cleanup.scan.events.CacheSource;
import cleanup.scan.events.CpuStats;
import cleanup.scan.events.JunkCategory;
import cleanup.scan.events.ScanCategory;
import cleanup.scan.events.ScanDoneEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Runs the scans of the junk screen: the junk scan (app caches, residual folders of removed apps,
 * APK, temp, log and thumbnail files and big files on the storage) and the deep cache scan.
 */
public class CleanEngine implements ScanStateListener {
    public static final long BIG_FILE_SIZE = 50L * 1024 * 1024;

    public static CleanEngine instance;
    /** Notified once the residue data are loaded. */
    public static final Object residueLock = new Object();
    public final Context context;
    public final CleanService cleanService;
    public final DeepCacheScanManager cleanManager;
    /** The scans that run now; each leaves when it reports back. */
    public final ArrayList<AnimationController> scanningTasks = new ArrayList<>();
    /** The junk the running scan has found, handed to the service when it ends. */
    public final ArrayList<CleanItem> results = new ArrayList<>();
    public JunkScanJob job;
    public boolean ignoresLoaded;

    /** The junk scan. */
    public final ScanTask scanOptions = new ScanTask() {
        @Override
        public void start() {
            reset();
        }

        @Override
        public void stop() {
            if (job != null) {
                job.cancel(true);
            }
        }

        @Override
        public void reset() {
            if (!scanning) {
                scanning = true;
                job = new JunkScanJob();
                job.executeOnExecutor(BackgroundTask.executor);
            }
        }
    };

    public CleanEngine(Context context) {
        this.context = context.getApplicationContext();
        cleanService = new CleanService(this.context);
        cleanManager = new DeepCacheScanManager(this.context);
        cleanManager.listener = this;
    }

    public void runScan(AnimationController task) {
        if (!scanningTasks.contains(task)) {
            scanningTasks.add(task);
        }
        if (!task.isRunning()) {
            task.reset();
        }
    }

    @Override
    public void onTaskFinished(AnimationController task) {
        scanningTasks.remove(task);
    }

    @Override
    public void onTaskCancelled(AnimationController task) {
        scanningTasks.remove(task);
    }

    public boolean isIgnored(int type, String key) {
        HashSet<String> keys = cleanService.ignoredKeys.get(type);
        return keys != null && keys.contains(key);
    }

    public final void loadIgnores() {
        for (int type = 1; type <= 4; type++) {
            for (IgnoreBean bean : cleanService.database.ignoreQuery.queryByType(type)) {
                String key = bean instanceof IgnoreCacheAppBean ? ((IgnoreCacheAppBean) bean).packageName
                        : bean instanceof SubtitleItem ? ((SubtitleItem) bean).packageName + "#" + ((SubtitleItem) bean).key
                        : bean instanceof IgnoreResidueBean ? ((IgnoreResidueBean) bean).joinPackageNames()
                        : ((IgnoreAdBean) bean).path;
                cleanService.onIgnoreListChanged(type, 1, key);
            }
        }
        ignoresLoaded = true;
    }

    /**
     * Scans in the background; the found items reach the service, and the stages finish, on the
     * main thread.
     */
    public class JunkScanJob extends BackgroundTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            results.clear();
            for (ScanDoneEvent event : ScanDoneEvent.values()) {
                event.done = false;
            }
            for (JunkCategory category : JunkCategory.values()) {
                category.size = 0;
            }
            for (CpuStats stats : CpuStats.values()) {
                stats.size = 0;
            }
            if (cleanService.appCacheManager != null) {
                cleanService.appCacheManager.startScan();
            } else {
                cleanService.scanManager.finishStage(ScanDoneEvent.SysCacheScanDoneEvent);
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            if (!ignoresLoaded) {
                loadIgnores();
            }
            synchronized (residueLock) {
                for (int i = 0; !ScanCategory.RESIDUE.done && i < 20 && !isCancelled(); i++) {
                    try {
                        residueLock.wait(500);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
            for (String root : StorageUtil.getExternalStoragePaths(context)) {
                scanFiles(new File(root), 0);
                scanResidues(root);
            }
            AppCacheManager manager = cleanService.appCacheManager;
            // The app sizes are loaded by the app cache manager; they are waited for here.
            for (int i = 0; manager != null && !manager.scanned && i < 300 && !isCancelled(); i++) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    break;
                }
            }
            if (manager != null && manager.scanned) {
                // The app cache manager has counted these sizes already.
                SystemCacheBean caches = new SystemCacheBean();
                caches.mTitle = context.getString(CleanType.SYS_CACHE.title);
                for (AppCacheEntry entry : manager.getUserEntries()) {
                    if (entry.size > 1048576L && !isIgnored(1, entry.packageName)) {
                        caches.files.add(new CacheEntryBean(entry));
                        caches.mSize += entry.size;
                    }
                }
                if (!caches.files.isEmpty()) {
                    caches.setSelected(true);
                    results.add(caches);
                }
            }
            return null;
        }

        public final void scanFiles(File dir, int depth) {
            File[] files = dir.listFiles();
            if (files == null || depth > 8 || isCancelled()) {
                return;
            }
            cleanService.scanManager.updateProgress(CacheSource.SDCard, dir.getPath());
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (file.isDirectory()) {
                    if (name.equals(".thumbnails")) {
                        GalleryItem item = new GalleryItem(ItemKind.GALLERY_THUMBNAILS);
                        item.title = file.getName();
                        item.path = file.getPath();
                        item.size = app.cache.FileUtils.getSize(file);
                        add(item, true);
                    } else if (depth > 0 || !name.equals("android")) {
                        scanFiles(file, depth + 1);
                    }
                    continue;
                }
                CleanType type = name.endsWith(".apk") ? CleanType.APK
                        : name.endsWith(".tmp") || name.endsWith(".temp") ? CleanType.TEMP
                        : name.endsWith(".log") ? CleanType.LOG
                        : file.length() >= BIG_FILE_SIZE ? CleanType.BIG_FILE : null;
                if (type != null) {
                    CleanItem item = type == CleanType.BIG_FILE ? new FolderRecord() : new CleanItem();
                    if (item instanceof FolderRecord) {
                        ((FolderRecord) item).name = file.getName();
                    }
                    item.type = type;
                    item.title = file.getName();
                    item.path = file.getPath();
                    item.key = item.path;
                    item.size = file.length();
                    add(item, type != CleanType.BIG_FILE);
                }
            }
        }

        /**
         * A residue path found on the storage whose apps are all gone.
         */
        public final void scanResidues(String root) {
            List<String> paths = new ArrayList<>(cleanService.manager.residueListMap.keySet());
            for (String path : paths) {
                File dir = new File(root, path);
                if (isCancelled() || !dir.exists()) {
                    continue;
                }
                CleanItem2 item = new CleanItem2();
                for (CleanItem2 owner : cleanService.manager.residueListMap.get(path)) {
                    if (app.storage2.AppUtils.isPackageInstalled(context, owner.packageName)) {
                        item = null;
                        break;
                    }
                    item.packageName = owner.packageName;
                    item.title = owner.title;
                    item.keys.add(owner.packageName);
                }
                if (item == null || isIgnored(3, String.join("#", item.keys))) {
                    continue;
                }
                item.setPath(path);
                item.folders.add(dir.getPath());
                item.size = app.cache.FileUtils.getSize(dir);
                cleanService.scanManager.updateProgress(CacheSource.Residue, dir.getPath());
                add(item, true);
            }
        }

        public final void add(CleanItem item, boolean selected) {
            // Logs and thumbnails are listed, and counted, with the temp files.
            CleanType group = item.type == CleanType.LOG || item.type == CleanType.GALLERY ? CleanType.TEMP : item.type;
            // The first-install list shows the temp files but not the APKs and residual files: those are not suggested.
            selected &= group == CleanType.TEMP || !CleanMainPresenter.isFirstInstallClean();
            item.setSelected(selected);
            results.add(item);
            cleanService.scanManager.addCount(JunkCategory.fromType(group), item.size);
            if (selected) {
                cleanService.scanManager.addSize(CpuStats.fromType(group), item.size);
            }
        }

        @Override
        public void onPostExecute(Void result) {
            cleanService.appCacheItems.clear();
            cleanService.adItems.clear();
            cleanService.groupItems.clear();
            cleanService.apkItems.clear();
            cleanService.largeItems.clear();
            cleanService.residueItems.clear();
            for (CleanItem item : results) {
                switch (item.type) {
                    case APP_CACHE:
                        cleanService.appCacheItems.add(item);
                        break;
                    case AD:
                        cleanService.adItems.add((AdItem) item);
                        break;
                    case APK:
                        cleanService.apkItems.add(item);
                        break;
                    case BIG_FILE:
                        cleanService.largeItems.add(item);
                        break;
                    case RESIDUE:
                        cleanService.residueItems.add((CleanItem2) item);
                        break;
                    default:
                        cleanService.groupItems.add(item);
                }
            }
            finish();
        }

        @Override
        public void onCancelled() {
            results.clear();
            finish();
        }

        public final void finish() {
            scanOptions.scanning = false;
            onTaskFinished(scanOptions);
            cleanService.scanManager.finishStage(ScanDoneEvent.AppCacheScanDoneEvent);
            cleanService.scanManager.finishStage(ScanDoneEvent.ResidueScanDoneEvent);
            cleanService.scanManager.finishStage(ScanDoneEvent.AdScanDoneEvent);
            cleanService.scanManager.finishStage(ScanDoneEvent.SDCardScanDoneEvent);
        }
    }
}
