/*
 * Switches a preinstalled-app list between two display modes, 1 and 2, keeping a batch button, a
 * container layout and the adapter's displayMode in step. The constructor picks the starting mode
 * from a feature flag and a stored click flag. Every mode change posts a CodeHolder carrying the
 * mode on the event bus. Dismissing a dialog this controller listens to posts a StatStub event.
 */
package app.clean.main.appmanage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;

import app.ads.events.load.CodeHolder;
import app.ads.events.load.StatStub;
import app.storage2.flags.FeatureFlags;
import app.manager.list.PreinstallAdapter;
import app.prefs.PrefsWrapper;
import app.view.animation.ViewVisibilityAnimator;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.core.common.ui.CommonRoundButton;

public class BatchDisableController implements
        DialogInterface.OnDismissListener {
    public PreinstallAdapter adapter;
    public PrefsWrapper sharePrefs = null;
    public boolean initialized = false;
    public int batchState = 1;
    public ViewVisibilityAnimator batchButton;
    public RelativeLayout container = null;
    public boolean batchEnabled = false;

    public BatchDisableController(Activity activity,
            CommonRoundButton disableBtn,
            ViewVisibilityAnimator btnAnim,
            RelativeLayout containerView,
            PreinstallAdapter adp) {

        this.batchButton = btnAnim;
        this.container = containerView;
        this.adapter = adp;

        this.sharePrefs = PrefsWrapper.open(activity, "preinstall_disable_share", 0);
        batchEnabled = true;
        // With the feature flag off, mode 2 is forced; because batchEnabled is already false,
        // updateState keeps the container hidden as well.
        if(!FeatureFlags.batchDisableEnabled){
            batchEnabled = false;
            containerView.setVisibility(View.GONE);
            updateState(2, false);
        }else{
            SharedPreferences preferences = sharePrefs.prefs;
            // A missing preferences object counts as not clicked, so the controller starts in mode
            // 1 until the stored flag reads true.
            boolean hasClick = preferences != null
                    && preferences.getBoolean("has_click_batch_btn_v1_12", false);
            if (!hasClick) {
                updateState(1, false);
            } else {
                updateState(2, false);
            }
        }
        this.initialized = false;
    }

    /**
     * Mode 1 shows the batch button and hides the container. Any other value is treated as mode 2,
     * which hides the button and shows the container only when batchEnabled is true. The adapter
     * is redrawn only when notify is true, which is why the constructor's calls cause no redraw.
     */
    public void updateState(int state, boolean notify) {
        if (state == 1) {
            batchState = 1;
            batchButton.show(true);
            container.setVisibility(View.GONE);
            CodeHolder evt = new CodeHolder(1);
            CleanApplication.eventBus.post(evt);
        } else {
            batchState = 2;
            if(batchEnabled){
                container.setVisibility(View.VISIBLE);
            }else{
                container.setVisibility(View.GONE);
            }
            batchButton.hide(true);
            CodeHolder evt = new CodeHolder(2);
            CleanApplication.eventBus.post(evt);
        }
        this.adapter.displayMode = batchState;
        if (notify) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        StatStub evt_disable = new StatStub();
        CleanApplication.eventBus.post(evt_disable);
    }
}
