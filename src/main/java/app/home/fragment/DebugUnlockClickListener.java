/*
 * Uses HomeFragment's clickTimes as a sliding window of the most recent tap times. When the oldest
 * recorded tap is within two seconds of now, it opens an AccountDialogView with the config's
 * testUseAccount.
 */
package app.home.fragment;

import android.os.SystemClock;
import android.view.View;

import app.core.config.CustomerServiceConfig;

public final class DebugUnlockClickListener implements View.OnClickListener {

    public final HomeFragment activity;
    public final CustomerServiceConfig dialogInfo;

    public DebugUnlockClickListener(HomeFragment activity, CustomerServiceConfig dialogInfo) {
        this.activity = activity;
        this.dialogInfo = dialogInfo;
    }

    @Override
    public final void onClick(View v) {
        // opens the dialog after five clicks within two seconds
        System.arraycopy(activity.clickTimes, 1, activity.clickTimes, 0, activity.clickTimes.length - 1);
        activity.clickTimes[activity.clickTimes.length - 1] = SystemClock.uptimeMillis();
        // Example with five slots: taps at 0, 400, 800, 1200 and 1600 ms leave 0 in slot 0, and 0
        // >= 1600 - 2000, so the dialog opens.
        if (activity.clickTimes[0] >= (SystemClock.uptimeMillis() - 2000)) {
            // A fresh zeroed array means the next dialog needs a whole new series of taps.
            activity.clickTimes = new long[5];
            new AccountDialogView(activity, activity.getContext(), dialogInfo.testUseAccount).show();
        }
    }

}
