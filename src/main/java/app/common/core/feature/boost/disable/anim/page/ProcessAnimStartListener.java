package app.common.core.feature.boost.disable.anim.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.pelmezo.cleanmst.functions.boost.accessibility.disable.view.AppsDisableProcessAnimPage;

/** Freezes the icon once its drop onto the cloud ends. */
public class ProcessAnimStartListener extends AnimatorListenerAdapter {
    public final AppsDisableProcessAnimPage page;
    public final AppsDisableProcessAnimPage.AppIconHolder holder;

    public ProcessAnimStartListener(AppsDisableProcessAnimPage page, AppsDisableProcessAnimPage.AppIconHolder holder) {
        this.page = page;
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        holder.iceView.setVisibility(View.VISIBLE);
    }
}
