/*
 * Animator update callback: on each frame it formats the current animated byte count with
 * StorageUtil.formatSizeDecimal, writes it into the owner's size text and resets the cleaning tips
 * text.
 */
package app.clearing.cache;

import android.animation.ValueAnimator;

import app.storage2.StorageUtil;
import app.storage2.size.FormattedSize;

import com.pelmezo.cleanmst.R;

public class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ClearingCacheView owner;
    public ProgressUpdateListener(ClearingCacheView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator va) {
        // The value is an Integer because onSceneStart sets int values.
        int sizeVal = ((Integer) va.getAnimatedValue()).intValue();
        FormattedSize size = StorageUtil.formatSizeDecimal(sizeVal);
        this.owner.processView.sizeText.setText(size.text());
        this.owner.processView.tipsText.setText(this.owner.context.getString(R.string.clean_process_cleaning_tips));
    }
}
