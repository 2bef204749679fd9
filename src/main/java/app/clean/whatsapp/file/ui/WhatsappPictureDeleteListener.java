/*
 * Runs when the picture delete confirmation closes. A confirmed result deletes image files across
 * the fragment's groups through AppUtils.deleteImageFiles and records a wa_picture_del stat event;
 * a declined result does nothing.
 */
package app.clean.whatsapp.file.ui;

import app.dialog.ConfirmDialog;
import app.stats.Analytics;
import app.stats.event.StatEvent;
import app.util.AppUtils;

public class WhatsappPictureDeleteListener implements ConfirmDialog.DismissListener {

    public final WhatsappImageFragment fragment;

    public WhatsappPictureDeleteListener(WhatsappImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(boolean confirmed) {
        if (!confirmed) {
            return;
        }
        // delete
        AppUtils.deleteImageFiles(this.fragment.groups, true);
        // stats
        StatEvent se = new StatEvent();
        se.action = "wa_picture_del";
        Analytics.track(se);
    }
}
