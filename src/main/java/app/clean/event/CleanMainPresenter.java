package app.clean.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.analytics2.ProcessCleaner;
import app.cache.FileUtils;
import app.cache.model.CleanItem;
import app.cache.model.CleanItem2;
import app.cache.model.CleanProgress;
import app.cache.model.CleanType;
import app.cache.model.FileItem;
import app.cache.model.ItemGroup;
import app.cache.model.SizedItem;
import app.clean.list.CleanMainCallback;
import app.clean.list.CleanMainFragment;
import app.clean.main.core.task.BackgroundTask;
import app.clean.scan.CleanManager;
import app.clean.scan.CleanSelection;
import app.clean.scan.ScanManager;
import app.clean.scan.ScanResultTask;
import app.config.AppConfig;
import app.stats.Analytics;
import app.storage2.StorageUtil;
import c.g.a.g.f.scan.CleanService;
import cleaner.main.app.functions.clean.event.CleanFinishedEvent;
import cleanup.scan.events.CleanTaskState;
import cleanup.scan.events.ProgressDoneEvent;
import cleanup.scan.events.ScanDoneEvent;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.functions.clean.activity.CleanDoneActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the junk screen: builds its groups, starts the scans, marks the groups as their scans and
 * wheels finish, deletes the selected junk and runs the tasks waiting for a clean to finish.
 */
public class CleanMainPresenter {

    /**
     * Runs with the app cache group's rows, its cache row and that row's files.
     */
    public interface FinishCallback {
        void onCleanFinished(List<SizedItem> list, CleanProgress progress, List<FileItem> frozenList);
    }

    /**
     * A task that does nothing when the clean finishes.
     */
    public class TaskBase implements FinishCallback {
        @Override
        public void onCleanFinished(List<SizedItem> list, CleanProgress progress, List<FileItem> frozenList) {
        }
    }

    public final Activity activity;
    public final CleanMainCallback view;
    public final ScanManager taskHolder = ScanManager.getInstance();
    public final CleanManager services;
    public final ArrayList<ItemGroup> groups = new ArrayList<>();
    public final ItemGroup rootNode;
    public final ItemGroup childSelect;
    public final ItemGroup groupSelect;
    public final ItemGroup apkSection;
    public final ItemGroup largeSection;
    public final ItemGroup residueSection;
    public final ItemGroup summarySection;
    public final ArrayList<FinishCallback> runningTasks = new ArrayList<>();
    public final ArrayList<FinishCallback> cancelledTasks = new ArrayList<>();
    /** Groups whose scan finished in this scan. */
    public final ArrayList<ItemGroup> scanResults = new ArrayList<>();
    public volatile boolean cancelRequested;
    public boolean scanning;
    public boolean cleaning;
    public long scanStartTime;

    public CleanMainPresenter(Activity activity, CleanMainCallback view) {
        this.activity = activity;
        this.view = view;
        services = CleanManager.getInstance(activity);
        rootNode = addGroup(CleanType.APP_CACHE);
        childSelect = addGroup(CleanType.AD);
        groupSelect = addGroup(CleanType.TEMP);
        apkSection = newGroup(CleanType.APK);
        largeSection = newGroup(CleanType.BIG_FILE);
        residueSection = newGroup(CleanType.RESIDUE);
        summarySection = newGroup(CleanType.MEMORY);
        // The first-install list shows the cache, ad and junk file groups only.
        if (!isFirstInstallClean()) {
            groups.add(apkSection);
            groups.add(largeSection);
            groups.add(residueSection);
            groups.add(summarySection);
        }
    }

    public final ItemGroup newGroup(CleanType type) {
        return new ItemGroup(type, activity.getString(type.title));
    }

    public final ItemGroup addGroup(CleanType type) {
        ItemGroup group = newGroup(type);
        groups.add(group);
        return group;
    }

    public static boolean isFirstInstallClean() {
        return AppConfig.instance.preferenceCache.getBoolean("key_first_install_open_clean", true);
    }

    public static ScanDoneEvent stageOf(CleanType type) {
        switch (type) {
            case APP_CACHE:
            case SYS_CACHE:
                return ScanDoneEvent.AppCacheScanDoneEvent;
            case RESIDUE:
                return ScanDoneEvent.ResidueScanDoneEvent;
            case AD:
                return ScanDoneEvent.AdScanDoneEvent;
            case MEMORY:
                return ScanDoneEvent.AppMemoryScanDoneEvent;
            default:
                return ScanDoneEvent.SDCardScanDoneEvent;
        }
    }

    /**
     * Starts the junk scan and the memory scan; the groups follow their scan stages from here.
     */
    public void startScan() {
        scanning = true;
        scanStartTime = System.currentTimeMillis();
        CleanService service = services.cleanConfig;
        service.scanning = true;
        service.startTime = scanStartTime;
        taskHolder.state = CleanTaskState.SCAN_ING;
        // Ahead of the screen, which clears the done flags once all are done.
        if (!CleanApplication.eventBus.isRegistered(this)) {
            CleanApplication.eventBus.register(this, 1);
        }
        services.scanner.runScan(services.scanner.scanOptions);
        services.startScan();
        new ScanResultTask(CleanSelection.getInstance(), ProcessCleaner.getInstance(activity),
                new CleanService.ScanListenerImpl(service))
                .executeOnExecutor(BackgroundTask.executor, new Context[]{activity});
        refresh();
    }

    /**
     * A group whose scan stage is done starts its wheel, which runs to full.
     */
    public void refresh() {
        for (ItemGroup group : groups) {
            if (!group.spinning && stageOf(group.type).done) {
                group.spinning = true;
                scanResults.add(group);
            }
        }
    }

    /**
     * Hides the wheels of the groups whose progress is done; once all are, the scan is over.
     */
    public void onEventMainThread(ProgressDoneEvent event) {
        boolean allDone = true;
        for (ItemGroup group : groups) {
            if (group.spinning && (group.type == CleanType.APK || group.type == CleanType.BIG_FILE
                    ? ScanDoneEvent.allDone() : progressOf(group.type).isDone())) {
                group.finished = true;
            }
            allDone &= group.finished;
        }
        if (allDone) {
            services.cleanConfig.scanning = false;
            CleanApplication.eventBus.unregister(this);
        }
        ((CleanMainFragment) view).listAdapter.notifyDataSetChanged();
    }

    public static ProgressDoneEvent progressOf(CleanType type) {
        switch (type) {
            case APP_CACHE:
                return ProgressDoneEvent.CacheProgressDoneEvent;
            case RESIDUE:
                return ProgressDoneEvent.ResidueProgressDoneEvent;
            case AD:
                return ProgressDoneEvent.AdProgressDoneEvent;
            case MEMORY:
                return ProgressDoneEvent.MemoryProgressDoneEvent;
            default:
                return ProgressDoneEvent.SDCardProgressDoneEvent;
        }
    }

    public boolean isResultEmpty() {
        for (ItemGroup group : groups) {
            if (!group.children.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public void reportDuration(boolean clean, long cost) {
        Analytics.logValue(clean ? "ljql_clean_time" : "ljql_sm_time", cost);
    }

    /**
     * Queues a task for the end of the clean; with no clean running it runs at once.
     */
    public void addTask(FinishCallback task) {
        runningTasks.add(task);
        if (!cleaning) {
            runTasks();
        }
    }

    public final void runTasks() {
        CleanProgress progress = null;
        for (SizedItem item : rootNode.children) {
            if (item instanceof CleanProgress) {
                progress = (CleanProgress) item;
                break;
            }
        }
        ArrayList<FinishCallback> tasks = new ArrayList<>(runningTasks);
        runningTasks.clear();
        if (progress == null) {
            return;
        }
        for (FinishCallback task : tasks) {
            task.onCleanFinished(rootNode.children, progress, new ArrayList<>(progress.files));
        }
    }

    /**
     * Deletes the checked files of every selected item in the background; a cancel stops it between
     * items. App caches are cleared by the task queued here once the deletion ends.
     */
    public void startClean() {
        if (cleaning) {
            return;
        }
        cleaning = true;
        cancelRequested = false;
        taskHolder.state = CleanTaskState.DELETE_ING;
        CleanApplication.eventBus.post(taskHolder.state);
        runningTasks.add(new CleanFinishListener(this));

        final ArrayList<CleanItem> selected = new ArrayList<>();
        for (ItemGroup group : groups) {
            for (SizedItem child : group.children) {
                if (child.isItem() && ((CleanItem) child).isChecked()) {
                    selected.add((CleanItem) child);
                }
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                long freed = 0;
                for (CleanItem item : selected) {
                    if (cancelRequested) {
                        break;
                    }
                    freed += delete(item);
                }
                final long total = freed;
                CleanApplication.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finishClean(total);
                    }
                });
            }
        }, "junk-clean").start();
    }

    /**
     * Returns the bytes freed. Residual paths are relative to every storage root; memory and cache
     * items are left to their own cleaners.
     */
    public final long delete(CleanItem item) {
        if (item.type == CleanType.MEMORY) {
            return 0L;
        }
        if (item instanceof CleanProgress) {
            return item.isSelected() ? item.getSize() : 0L;
        }
        long freed = 0;
        if (item instanceof CleanItem2) {
            for (String path : ((CleanItem2) item).paths) {
                for (String root : StorageUtil.getExternalStoragePaths(activity)) {
                    FileUtils.deletePath(root + File.separator + path);
                }
            }
            return item.getSize();
        }
        if (item.files.isEmpty()) {
            for (String path : item.getPathSet()) {
                FileUtils.deletePath(path);
            }
            return item.getSize();
        }
        for (FileItem file : item.files) {
            if (file.isChecked() && file.getPath() != null) {
                FileUtils.deletePath(file.getPath());
                freed += file.getSize();
            }
        }
        return freed;
    }

    public final void finishClean(long freed) {
        cleaning = false;
        services.totalSize = freed;
        runTasks();
        taskHolder.state = CleanTaskState.DELETE_FINISH;
        CleanApplication.eventBus.post(taskHolder.state);
        activity.startActivity(new Intent(activity, CleanDoneActivity.class));
        CleanApplication.eventBus.post(new CleanFinishedEvent());
    }
}
