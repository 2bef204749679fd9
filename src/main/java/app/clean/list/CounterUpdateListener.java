/*
 * Animator update callback that shows each animated integer as a decimal-formatted size in the
 * clean-done screen's size text.
 */
package app.clean.list;

import android.animation.ValueAnimator;

import app.storage2.StorageUtil;
import app.storage2.size.FormattedSize;
import com.pelmezo.cleanmst.functions.clean.activity.CleanDoneActivity;

public class CounterUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final CleanDoneActivity activity;

    public CounterUpdateListener(CleanDoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an integer-valued animator, such as one built with ValueAnimator.ofInt;
        // any other value type throws here.
        int value = (Integer) animation.getAnimatedValue();
        FormattedSize size = StorageUtil.formatSizeDecimal(value);
        activity.processView.sizeText.setText(size.getText());
    }

}
