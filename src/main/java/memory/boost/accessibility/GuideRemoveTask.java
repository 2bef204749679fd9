package memory.boost.accessibility;

/**
 * 移除引导悬浮窗视图的任务。
 */
public class GuideRemoveTask implements Runnable {
    /**
     * A fallback that is posted 1 s into the fade-out.
     */
    public final AccessibilityGuideFloatWindow guide;

    public GuideRemoveTask(AccessibilityGuideFloatWindow guide) {
        this.guide = guide;
    }

    @Override
    public void run() {
        AccessibilityGuideFloatWindow.removeGuideView(guide);
    }
}
