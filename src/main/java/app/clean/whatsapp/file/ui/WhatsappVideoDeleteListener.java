/*
 * Runs after the video delete confirmation dialog closes and does nothing unless the user
 * confirmed. It then deletes the selected videos of the current tab, refreshes that tab's
 * fragment, disables the clean button, rewrites the tab title with the remaining count and records
 * an analytics event. The activity's isSentTab flag picks the sent or received file list and
 * sections.
 */
package app.clean.whatsapp.file.ui;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.clean.deep.whatsapp.view.WhatsappVideoActivity;

import app.dialog.ConfirmDialog;
import app.stats.Analytics;
import app.stats.event.StatEvent;
import app.util.AppUtils;

public class WhatsappVideoDeleteListener implements ConfirmDialog.DismissListener {
    public final WhatsappVideoActivity activity;

    public WhatsappVideoDeleteListener(WhatsappVideoActivity whatsappVideoActivity) {
        this.activity = whatsappVideoActivity;
    }

    @Override
    public void onDismiss(boolean isConfirmed) {
        if (!isConfirmed) {
            return;
        }

        if (this.activity.isSentTab) {
            // Both delete calls work on the same sections, and the fragment is refreshed only
            // after them so it shows the reduced groups.
            WhatsappVideoActivity.deleteSelectedFiles(this.activity, this.activity.sentFiles, this.activity.sentSections);
            AppUtils.deleteSelectedVideos(this.activity.sentSections);
            this.activity.sentFragment.refresh();
        } else {
            WhatsappVideoActivity.deleteSelectedFiles(this.activity, this.activity.receivedFiles, this.activity.receivedSections);
            AppUtils.deleteSelectedVideos(this.activity.receivedSections);
            this.activity.receivedFragment.refresh();
        }

        this.activity.cleanButton.setEnabled(false);

        int tabIndex;
        StringBuilder tabName;

        if (this.activity.isSentTab) {
            tabIndex = 0;
            tabName = new StringBuilder(this.activity.getString(R.string.whatsapp_media_sent_tag));
            tabName.append(" (");
            // The title becomes the tab label followed by the count in parentheses, such as label
            // (12). The count is taken after the deletion.
            tabName.append(this.activity.countItems(this.activity.sentSections));
            tabName.append(')');

        } else {
            tabIndex = 1;
            tabName = new StringBuilder(this.activity.getString(R.string.whatsapp_media_receive_tag));
            tabName.append(" (");
            tabName.append(this.activity.countItems(this.activity.receivedSections));
            tabName.append(')');
        }
        this.activity.setTabTitle(tabIndex, tabName.toString());
        StatEvent statEvent = new StatEvent();
        statEvent.name = "wa_video_del";
        // 2 marks the sent tab and 1 the received tab.
        statEvent.value = this.activity.isSentTab ? "2" : "1";
        Analytics.track(statEvent);
    }
}
