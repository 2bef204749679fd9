package app.boost.disable.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.boost.disable.model.SpareModel;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.functions.boost.accessibility.disable.view.AppsDisableProcessAnimPage;

/** Once an icon has fallen off the page: recycles its holder and counts the app as done. */
public class ProcessAnimEndListener extends AnimatorListenerAdapter {
    public final AppsDisableProcessAnimPage page;
    public final AppsDisableProcessAnimPage.AppIconHolder holder;

    public ProcessAnimEndListener(AppsDisableProcessAnimPage page, AppsDisableProcessAnimPage.AppIconHolder holder) {
        this.page = page;
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        page.iconsLayout.removeView(holder.contentView);
        page.holderPool.release(holder);
        page.doneCount++;
        page.updateProgress();
        if (page.doneCount == page.totalCount) {
            CleanApplication.eventBus.post(new SpareModel());
        }
    }
}
