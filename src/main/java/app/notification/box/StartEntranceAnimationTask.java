/*
 * Staggers the entrance of the four step views and then bounces the header. The start delays run
 * backwards: step four has none, step three 200 ms, step two 400 ms and step one 600 ms, so the
 * views start from the fourth up to the first.
 */
package app.notification.box;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.ViewPropertyAnimator;

import app.storage2.DensityUtils;
import app.util.StringUtils;

public class StartEntranceAnimationTask implements Runnable {

    public final NotificationBoxSettingsPage page;

    public StartEntranceAnimationTask(NotificationBoxSettingsPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        ViewPropertyAnimator enterFromBottomAnimator;
        enterFromBottomAnimator = StringUtils.createAnimator(page.stepOneView, 0.0f, 200L, 0.0f);
        enterFromBottomAnimator.setStartDelay(600L);
        StringUtils.startAnimator(enterFromBottomAnimator);

        enterFromBottomAnimator = StringUtils.createAnimator(page.stepTwoView, 0.0f, 400L, 0.0f);
        enterFromBottomAnimator.setStartDelay(400L);
        StringUtils.startAnimator(enterFromBottomAnimator);

        enterFromBottomAnimator = StringUtils.createAnimator(page.stepThreeView, 0.0f, 600L, 0.0f);
        enterFromBottomAnimator.setStartDelay(200L);
        StringUtils.startAnimator(enterFromBottomAnimator);

        enterFromBottomAnimator = StringUtils.createAnimator(page.stepFourView, 0.0f, 800L, 0.0f);
        StringUtils.startAnimator(enterFromBottomAnimator);

        // Moves the header to a y of 70 dp in 120 ms. With REVERSE mode and a repeat count of 1,
        // it plays once more backwards and returns, taking 240 ms in all and starting after 760
        // ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(page.headerView, "y", DensityUtils.dpToPx(70.0f)).setDuration(120L);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(1);
        animator.setStartDelay(760L);
        // When this header animation ends or is cancelled, the listener resets the step views to
        // their saved positions, hidden.
        animator.addListener(new ResetPositionsAnimatorListener(page));
        animator.start();
    }
}
