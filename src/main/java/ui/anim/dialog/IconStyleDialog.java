/*
 * Shows a dialog with an icon, a title and ok, cancel and info buttons, built from
 * dialog_classic_style. The constructor binds every view and sends all three buttons to onClick.
 * Once the root view has run, it passes -1 and 260 dp in pixels to setWindowSize. onClick chooses
 * an action by which button was pressed, casting callback to the type that action needs, and then
 * always dismisses. Ok marks ResidueCache busy and starts uninstalling the listener's package;
 * info opens that package's details.
 */
package ui.anim.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.clean.main.appmanage.AppUtils;
import app.clean.main.appmanage.preinstall.PreinstallHandler;
import app.clean.scan.ResidueCache;
import app.dialog.BaseDialog;
import app.stats.Analytics;
import app.storage2.DensityUtils;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.R;

import java.util.ArrayList;
import java.util.Objects;

public class IconStyleDialog extends BaseDialog implements View.OnClickListener {
    /**
     * When null, clicks only dismiss the dialog. Ok and info need a PreinstallHandler.Listener and
     * cancel needs a NoOpDialogCallback, or the casts in onClick throw ClassCastException.
     */
    public DialogCallback callback;
    public View rootView;
    public ViewGroup contentLayout;
    public ImageView iconView;
    public TextView titleView;
    public TextView okButton;
    public TextView cancelButton;
    public ImageView infoButton;

    public static class NoOpDialogCallback implements DialogCallback {
    }

    public interface DialogCallback {
    }

    public IconStyleDialog(Activity activity) {
        super(activity, true);
        setContentView(R.layout.dialog_classic_style);

        rootView = findViewById(R.id.root);
        this.contentLayout = (ViewGroup) findViewById(R.id.content_layout);
        this.iconView = (ImageView) findViewById(R.id.dialog_icon);
        this.titleView = (TextView) findViewById(R.id.dialog_title);
        this.okButton = (TextView) findViewById(R.id.dialog_ok);
        this.cancelButton = (TextView) findViewById(R.id.dialog_cancel);
        this.infoButton = (ImageView) findViewById(R.id.dialog_info);

        this.okButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.infoButton.setOnClickListener(this);

        this.okButton.setText(R.string.common_ok);
        this.cancelButton.setText(R.string.common_cancel);
        // Posted so that it runs after the view is attached. Density is refreshed first so that
        // dpToPx uses this display's value; for example, density 3 turns 260 dp into 780 px.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                int rootHeght = rootView.getHeight();
                DensityUtils.updateDensity(getContext());
                setWindowSize(-1, DensityUtils.dpToPx(260));
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (this.callback != null) {
            if (v.equals(this.okButton)) {
                PreinstallHandler.Listener listener = (PreinstallHandler.Listener) this.callback;
                ResidueCache residueCache = ResidueCache.getInstance(listener.owner.requireActivity().getApplicationContext());
                // Set on the cache for the owner's application context before the uninstall
                // starts.
                residueCache.isBusy = true;
                AppUtils.startUninstall(listener.owner, listener.holder.item.packageName, 1);
                ArrayList packList = new ArrayList();
                packList.add(listener.holder.item.packageName);
                Analytics analytics = Analytics.INSTANCE;
                Logger.log("DialogHeadIconStyle", "onOkClick");
            } else if (v.equals(this.cancelButton)) {
                // Only checks the callback's type and logs; cancel does nothing more before the
                // dismiss below.
                Objects.requireNonNull((NoOpDialogCallback) this.callback);
                Logger.log("DialogHeadIconStyle", "onCancelClick");
            } else if (v.equals(this.infoButton)) {
                PreinstallHandler.Listener listener = (PreinstallHandler.Listener) this.callback;
                AppUtils.openAppDetails(listener.owner.requireActivity(), listener.holder.item.packageName);

                Analytics.logEvent("app_det_det");
                Logger.log("DialogHeadIconStyle", "onMoreInfoClick");
            }
        }

        // Runs after every click, including when callback is null.
        dismiss();
    }
}
