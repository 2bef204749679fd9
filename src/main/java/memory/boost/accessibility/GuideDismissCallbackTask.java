package memory.boost.accessibility;

/**
 * 关闭引导后延迟执行的任务。
 */
public class GuideDismissCallbackTask implements Runnable {
    public GuideDismissCallbackTask(AccessibilityGuideFloatWindow guide) {

    }

    /**
     * Runs 30 s after the user closes the guide.
     */
    @Override
    public void run() {
    }
}
