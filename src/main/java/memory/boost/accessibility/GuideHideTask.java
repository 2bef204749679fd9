package memory.boost.accessibility;

/**
 * 超时后隐藏引导悬浮窗的任务。
 */
public class GuideHideTask implements Runnable {
    public GuideHideTask(AccessibilityGuideFloatWindow guide) {

    }

    @Override
    public void run() {
        // Acts on whichever guide is current when it runs, not on the guide passed in.
        AccessibilityGuideFloatWindow.dismissGuide(true);
    }
}
