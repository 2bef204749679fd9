/*
 * Runs three sub-scanners one after another in scanTasks order: appCacheScanner,
 * systemCacheScanner, deepCacheScanner. Each sub-scanner reports back through this
 * ScanStateListener. onTaskFinished resets the next sub-scanner, and after the last one it informs
 * its own listener and posts DeepCacheScanDoneEvent. The scanning, deepScanMode and stopRequested
 * flags inherited from ScanTask decide whether a finished sub-task continues, ends or cancels the
 * chain.
 */
package c.g.a.g.f.scan;

import android.content.Context;

import app.view.animation.contract.AnimationController;
import app.clean.scan.ScanManager;
import cleanup.scan.events.DeepCacheScanEvent;
import app.clean.facebook.FacebookScanner;
import app.clean.twitter.TwitterCacheScanner;
import app.whatsapp.WhatsappScanTask;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 扫描任务管理类
 */
public class DeepCacheScanManager extends ScanTask implements AnimationController, ScanStateListener {
    public Context context;
    public ScanManager cleanHelper;
    public WhatsappScanTask appCacheScanner;
    public FacebookScanner systemCacheScanner;
    public TwitterCacheScanner deepCacheScanner;
    /**
     * A task's index decides which task is reset after it and which one counts as the last.
     */
    public List<AnimationController> scanTasks;

    public DeepCacheScanManager(Context context) {
        this.scanTasks = new ArrayList<>();
        this.context = context.getApplicationContext();
        this.cleanHelper = ScanManager.getInstance();
        appCacheScanner = new WhatsappScanTask(this.context);
        systemCacheScanner = new FacebookScanner(this.context);
        deepCacheScanner = new TwitterCacheScanner(this.context);
        appCacheScanner.callback = this;
        systemCacheScanner.taskListener = this;
        deepCacheScanner.callback = this;
        this.scanTasks.add(appCacheScanner);
        this.scanTasks.add(systemCacheScanner);
        this.scanTasks.add(deepCacheScanner);
    }

    @Override
    public void start() {
        // With stopRequested set, the next non-last sub-task to finish ends the chain instead of
        // resetting its successor.
        this.stopRequested = true;

        if (this.scanTasks.isEmpty()) {
            return;
        }
        this.scanTasks.get(0).start();
    }

    @Override
    public void stop() {
        Logger.debug("CleanManager_Scan", "切换任务到: Deep");

        // With deepScanMode set, the next non-last sub-task to finish is passed to listener as a
        // cancellation. Only the first sub-task is stopped.
        deepScanMode = true;
        if (this.scanTasks.isEmpty()) {
            return;
        }
        this.scanTasks.get(0).stop();
    }

    public long scanStartTime = 0L;

    @Override
    public void reset() {
        // Begins the chain: it records the start time, marks this running and resets the first
        // sub-task unless that sub-task is already running.
        scanStartTime = System.currentTimeMillis();

        Logger.info("CleanManager_Scan", "真正开始DeepCache扫描");
        if (this.scanTasks.isEmpty()) {
            return;
        }
        this.scanning = true;

        AnimationController task = this.scanTasks.get(0);
        if (!task.isRunning()) {
            task.reset();
        }
    }

    public ScanStateListener listener;

    /**
     * listener is dereferenced without a check, so it must be set before any sub-task reports.
     * Example: task 0 finishes with both flags clear, so task 1 is reset and scanning stays true.
     * When task 2 finishes, the done event is posted and all flags are cleared.
     */
    @Override
    public void onTaskFinished(AnimationController task) {
        if (this.scanTasks.isEmpty()) {
            return;
        }
        int taskIndex = this.scanTasks.indexOf(task);
        if (taskIndex == this.scanTasks.size() - 1) {
            deepScanMode = false;
            this.listener.onTaskFinished(this);
            Objects.requireNonNull(this.cleanHelper);
            // The event is a shared constant, and its done flag is set before posting.
            DeepCacheScanEvent event = DeepCacheScanEvent.DeepCacheScanDoneEvent;
            event.done = true;
            CleanApplication.eventBus.post(event);
            this.scanning = false;
            this.stopRequested = false;
        } else {
            if (deepScanMode) {
                deepScanMode = false;
                this.listener.onTaskCancelled(this);
            } else {
                if (!this.stopRequested) {
                    AnimationController nextTask = this.scanTasks.get(taskIndex + 1);
                    if (!nextTask.isRunning()) {
                        nextTask.reset();
                    }

                    return;
                }

                this.stopRequested = false;
            }

            this.scanning = false;
        }
    }

    @Override
    public void onTaskCancelled(AnimationController task) {
        if (this.scanTasks.isEmpty()) {
            return;
        }
        deepScanMode = false;
        this.listener.onTaskCancelled(this);
        this.scanning = false;
        this.stopRequested = false;
    }
}
