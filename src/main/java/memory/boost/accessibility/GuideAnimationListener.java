package memory.boost.accessibility;

import android.animation.Animator;

import com.pelmezo.cleanmst.CleanApplication;

/**
 * 引导悬浮窗退出动画结束后移除视图的监听器。
 */
public class GuideAnimationListener implements Animator.AnimatorListener {
    public final AccessibilityGuideFloatWindow guide;
    public final Runnable removeTask;

    public GuideAnimationListener(AccessibilityGuideFloatWindow guide, Runnable removeTask) {
        this.guide = guide;
        this.removeTask = removeTask;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Ending and cancelling are handled alike. The fallback task is dropped and the view is
        // removed at once.
        CleanApplication.mainHandler.removeCallbacks(removeTask);
        AccessibilityGuideFloatWindow.removeGuideView(guide);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        CleanApplication.mainHandler.removeCallbacks(removeTask);
        AccessibilityGuideFloatWindow.removeGuideView(guide);
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
