/*
 * Receives the result of the root request made by AutostartClickListener. On success it toggles
 * that listener's item in its adapter; on refusal it shows the same toast as a failed toggle.
 */
package app.autostart;

import app.analytics2.RootConfig;
import app.manager.util.ToastManager;

/**
 * Callback of the authorization request made before toggling auto-start.
 * */
public class AutostartConfirmCallback implements RootConfig.Callback {
    public final AutostartClickListener clickListener;

    public AutostartConfirmCallback(AutostartClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            AutostartAppAdapter.toggleSelection(clickListener.adapter, clickListener.item);
        }
        else {
            ToastManager.showToast(8);
        }
    }
}
