package memory.boost.accessibility;

import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import app.clearing.cache.ClearCacheTask;
import app.clearing.cache.ClearingCacheManager;
import c.g.a.g.d.t.w.strategy.StrategyDispatcher;
import app.boost.accessibility.disable.DisableAccessibilityDelegate;
import app.accessibility.forcestop.ForceStopAccessibilityOperator;
import app.storage2.log.Logger;

/**
 * 全局加速无障碍事件处理器调度器。
 */
public class AccessibilityBoostDispatcher implements AccessibilityBoostHandler {
    public ForceStopAccessibilityOperator serviceHandler = null;
    public DisableAccessibilityDelegate nodeHandler = null;
    public ClearCacheTask gestureHandler;
    public AccessibilityBoostHandler activeHandler = null; // 当前的活动处理器

    /**
     * All three handlers are built up front, so a mode switch only repoints activeHandler and
     * never creates a handler.
     */
    public AccessibilityBoostDispatcher(AccessibilityNodeRecycler recycler, AccessibilityBoostReporter reporter, BoostAccessibilityService context, int mode) {
        this.serviceHandler = new ForceStopAccessibilityOperator(recycler, reporter, context);
        // The service calls start() right after construction, so the force-stop handler is started
        // twice and must accept that.
        serviceHandler.start();
        this.nodeHandler = new DisableAccessibilityDelegate(recycler, reporter, context);
        gestureHandler = new ClearCacheTask(recycler, reporter, context);
        // With a mode outside 1 to 3, activeHandler stays null, and every event and command is
        // dropped.
        selectHandler(mode);
    }

    @Override
    public void handleEvent(AccessibilityEvent event) {
        if (activeHandler != null) {
            activeHandler.handleEvent(event);
        }
    }

    @Override
    public void handleCommand(Intent intent) {
        if (activeHandler != null) {
            activeHandler.handleCommand(intent);
        }
    }

    @Override
    public void start() {
        serviceHandler.start();
        nodeHandler.operator.start();
        ClearCacheTask gestureHandler = this.gestureHandler;
        Logger.log("ClearCache", "onServiceConnected");
        // Each call to start() puts a fresh operator in place of any previous one.
        gestureHandler.accessibilityHelper = new StrategyDispatcher(gestureHandler.context, gestureHandler.recycler);
        // The cache watcher is switched on only after all handlers have started. stop() switches
        // it off first.
        setWatcherEnabled(true);
    }

    /**
     * 设置清除缓存管理器的监听是否启用。
     * @param newWatcher 是否启用
     */
    public final void setWatcherEnabled(final boolean newWatcher) {
        ClearingCacheManager.getInstance().enabled = newWatcher;
    }

    @Override
    public void stop(Intent intent) {
        setWatcherEnabled(false);
        if (activeHandler != null) {
            activeHandler.stop(intent);
        }
        // After this every field is null. handleEvent and handleCommand become no-ops, but start()
        // would throw, so a stopped dispatcher cannot be reused.
        activeHandler = null;
        serviceHandler = null;
        nodeHandler = null;
        gestureHandler = null;
    }

    public void selectHandler(int mode) {
        switch (mode) {
            case BoostAccessibilityService.MODE_FORCE_STOP: {
                activeHandler = serviceHandler;
                break;
            }
            case BoostAccessibilityService.MODE_NODE:
                activeHandler = nodeHandler;
                break;
            case BoostAccessibilityService.MODE_GESTURE:
                activeHandler = gestureHandler;
                break;
            // An unknown mode keeps whichever handler was already active.
            default:
                break;
        }
    }
}
