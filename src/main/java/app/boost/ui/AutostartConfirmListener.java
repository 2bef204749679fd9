/*
 * Root-request callback that turns off auto-start for the apps it was built with once root is
 * granted, and shows a toast when root is refused.
 */
package app.boost.ui;

import app.analytics2.RootConfig;
import app.manager.util.ToastManager;
import app.startup.util.AutoStartUtil;

import java.util.ArrayList;

public class AutostartConfirmListener implements RootConfig.Callback {


    public final AutostartFragment fragment;
    /**
     * Raw list handed straight to AutoStartUtil; the fragment passes its conflicting apps here.
     */
    public final ArrayList apps;

    public AutostartConfirmListener(AutostartFragment fragment, ArrayList apps) {
        this.fragment = fragment;
        this.apps = apps;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            AutoStartUtil.setAutoStartEnabledForApps(apps, false);
        } else {
            fragment.getActivity();
            ToastManager.showToast(8);
        }
    }
}
