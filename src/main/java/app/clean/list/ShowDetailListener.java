/*
 * Ignore-dialog listener that acts only on the info action, opening app details through AppUtils
 * for the prefKey of the stored RunningAppInfo; the single-button and action callbacks do nothing.
 */
package app.clean.list;

import app.clean.main.appmanage.AppUtils;
import app.ignorelist.IgnoreListDialog;
import app.ui.expandlist.RunningAppInfo;

public class ShowDetailListener implements IgnoreListDialog.IgnoreDialogListener {

    public final CleanListAdapter owner;
    public final RunningAppInfo adapter;

    public ShowDetailListener(CleanListAdapter owner, RunningAppInfo adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override public void onSingleButtonClicked() {}

    @Override public void onActionChosen(boolean isSlide) {}

    @Override
    public void onInfoClicked() {
        AppUtils.openAppDetails(owner.fragment.getActivity(), adapter.prefKey);
    }
}
