/*
 * Runs when the WhatsApp file delete confirmation closes. On confirm, it deletes the checked files
 * of whichever tab is showing and refreshes that tab's fragment. It then disables the clean
 * button, rewrites the tab title with the remaining count and tracks a stat event.
 */
package app.clean.whatsapp.file.ui;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.clean.deep.whatsapp.view.WhatsappFileActivity;

import app.dialog.ConfirmDialog;
import app.stats.Analytics;
import app.stats.event.StatEvent;
import app.util.AppUtils;

public class WhatsappFileSelectListener implements ConfirmDialog.DismissListener {

    public final WhatsappFileActivity activity;

    public WhatsappFileSelectListener(WhatsappFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(boolean confirmed) {
        if (!confirmed) {
            return;
        }
        WhatsappFileActivity activity = this.activity;
        // showSent picks the sent lists and fragment, otherwise the received ones; deleteChecked
        // runs before AppUtils.deleteSelectedFiles on the same item list.
        if (activity.showSent) {
            WhatsappFileActivity.deleteChecked(activity, activity.sentFiles, activity.sentItems);
            AppUtils.deleteSelectedFiles(activity.sentItems);
            activity.sentFragment.updateSelection();
        } else {
            WhatsappFileActivity.deleteChecked(activity, activity.receivedFiles, activity.receivedItems);
            AppUtils.deleteSelectedFiles(activity.receivedItems);
            activity.receivedFragment.updateSelection();
        }

        activity.cleanButton.setEnabled(false);

        // Tab 0 is sent and tab 1 is received; with 5 received files left, tab 1's title becomes
        // the received label followed by " (5)".
        int index = 0;
        StringBuilder sb;
        if (activity.showSent) {
            sb = new StringBuilder(activity.getString(R.string.whatsapp_media_sent_tag));
            sb.append(" (");
            sb.append(activity.sentItems.size());
            sb.append(')');
        } else {
            sb = new StringBuilder(activity.getString(R.string.whatsapp_media_receive_tag));
            sb.append(" (");
            sb.append(activity.receivedItems.size());
            sb.append(')');
            index = 1;
        }
        activity.setTabTitle(index, sb.toString());
        StatEvent se = new StatEvent();
        // Types other than 0 and 1 leave action unset; value is "2" for the sent tab and "1" for
        // the received tab.
        switch (activity.type) {
            case 0: se.action = "wa_audio_del";break;
            case 1: se.action = "wa_file_del";break;
            default: break;
        }
        se.value = activity.showSent ? "2" : "1";
        Analytics.track(se);
    }
}
