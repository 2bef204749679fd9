package memory.boost.accessibility;

import android.content.Context;
import android.os.Handler;

/**
 * 加速 AccessibilityService 处理器基类。
 */
public abstract class AbstractBoostAccessibilityHandler implements AccessibilityBoostHandler {
    public boolean isRunning = false;
    public boolean isPaused = false;

    public String title;

    /**
     * Bound to the looper of the constructing thread, so the handler must be built on a thread
     * that has one.
     */
    public final Handler handler = new Handler();
    public Context context = null;
    public AccessibilityBoostReporter reporter; // 错误报告器
    public AccessibilityNodeRecycler recycler; // 无障碍节点回收器

    /**
     * Only the application context is kept, not the service passed in.
     */
    public AbstractBoostAccessibilityHandler(AccessibilityNodeRecycler recycler, AccessibilityBoostReporter reporter, BoostAccessibilityService context) {
        this.recycler = recycler;
        this.reporter = reporter;
        this.context = context.getApplicationContext();
    }
}
