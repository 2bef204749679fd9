/*
 * Closes the GroupDetailActivity it holds when the title's back button is pressed.
 */
package app.scan.detail;

import com.pelmezo.cleanmst.core.common.ui.CommonTitle;

public class BackClickListener implements CommonTitle.OnBackListener {
    public final GroupDetailActivity activity;

    public BackClickListener(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClicked() {
        activity.finish();
    }
}
