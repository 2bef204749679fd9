/*
 * Watches the header bounce animation. When it starts, the header is made fully opaque. When it
 * ends or is cancelled, the four step views are put back at their saved positions, hidden.
 */
package app.notification.box;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class ResetPositionsAnimatorListener extends AnimatorListenerAdapter {

    public final NotificationBoxSettingsPage page;

    public ResetPositionsAnimatorListener(NotificationBoxSettingsPage page) {
        this.page = page;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        page.headerView.setAlpha(1.0f);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        NotificationBoxSettingsPage.restoreStepPositions(page);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        NotificationBoxSettingsPage.restoreStepPositions(page);
    }
}
