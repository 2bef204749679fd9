/*
 * Central place where scan stages report progress, per-category totals and completion, all
 * delivered as event-bus posts of shared constant objects. finishStage and checkAllDone cooperate
 * so the app-memory stage finishes automatically once every other stage has, after which totals
 * are reset and SCAN_FINISH is posted.
 */
package app.clean.scan;

import cleanup.scan.events.CacheSource;
import cleanup.scan.events.CleanTaskState;
import cleanup.scan.events.CpuStats;
import cleanup.scan.events.JunkCategory;
import cleanup.scan.events.ScanDoneEvent;
import cleanup.scan.events.SocialAppSource;

import com.pelmezo.cleanmst.CleanApplication;

/**
 * 统一每类扫描结果的总数，供UI联动使用
 */
public class ScanManager {

    public static ScanManager instance;
    /** 当前清理/扫描状态 */
    public CleanTaskState state = CleanTaskState.DELETE_FINISH;

    public static ScanManager getInstance() {
        if (instance == null) {
            instance = new ScanManager();
        }
        return instance;
    }

    /**
     * 更新扫描进度，距上次发送超过50毫秒时才发送事件
     * @param source 来源类型
     * @param path 当前扫描的路径
     */
    public void updateProgress(CacheSource source, String path) {
        // source.size doubles as the time of the last post: after a post at 1000 ms, a call at
        // 1040 only records the path while one at 1051 also posts.
        source.path = path;
        boolean update = false;
        long current = System.currentTimeMillis();
        if (current - source.size > 50) {
            source.size = current;
            update = true;
        }
        if (update) CleanApplication.eventBus.post(source);
    }

    /**
     * 累加类别的文件数目，完成时发送事件
     * @param category 类别
     * @param count 增加的数目
     */
    public void addCount(JunkCategory category, long count) {
        // Once every scan stage is done, every further call posts the category again.
        category.size += count;
        if (category.shouldPost()) {
            CleanApplication.eventBus.postSticky(category);
        }
    }

    /**
     * 累加类别的大小，完成时发送事件
     * @param categories 类别
     * @param size 增加的大小
     */
    public void addSize(CpuStats categories, long size) {
        // Like addCount but for CpuStats totals; shouldPost decides whether this addition is
        // posted.
        categories.size += size;
        if (categories.shouldPost()) {
            CleanApplication.eventBus.postSticky(categories);
        }
    }

    /**
     * 除AppMemoryScanDoneEvent外的阶段全部完成时，完成AppMemoryScanDoneEvent阶段
     */
    public void checkAllDone() {
        // AppMemoryScanDoneEvent is left out of the AND because it is the stage this method
        // completes.
        final ScanDoneEvent byPass = ScanDoneEvent.AppMemoryScanDoneEvent;
        boolean done = true;
        for (ScanDoneEvent event : ScanDoneEvent.values()) {
            if (event != byPass) done &= event.done;
        }
        if (done) {
            finishStage(byPass);
        }
    }

    /**
     * 标记扫描阶段完成；所有阶段完成时清零统计并发送SCAN_FINISH状态，否则检查其余阶段
     *
     * @param category 完成的阶段
     */
    public final void finishStage(ScanDoneEvent category) {
        category.done = true;
        CleanApplication.eventBus.post(category);

        // On completion the lastSize of every memory and junk category is zeroed and the finish
        // time is stored in SCAN_FINISH.size before posting; otherwise checkAllDone may finish the
        // app-memory stage, re-entering this method for it.
        if (ScanDoneEvent.allDone()) {
            for (CpuStats memoryStat : CpuStats.values()) {
                memoryStat.lastSize = 0;
            }
            for (JunkCategory junkCategory : JunkCategory.values()) {
                junkCategory.lastSize = 0;
            }
            state = CleanTaskState.SCAN_FINISH;
            state.size = System.currentTimeMillis();
            CleanApplication.eventBus.post(state);
        } else {
            checkAllDone();
        }
    }

    public void postEvent(SocialAppSource state) {
        state.done = true;
        CleanApplication.eventBus.post(state);
    }
}
