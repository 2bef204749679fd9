/*
 * Handles the confirm dialog for deleting WhatsApp backup files: on confirmation it maps the
 * activity's selected items to File objects by exact path, totals their sizes and reports the
 * count and size. It then removes those files from the backups group of the scan state, recomputes
 * that group's size and publishes the update, and refreshes the activity's list, button and empty
 * view only after its item list has changed.
 */
package app.clean.whatsapp.file.ui;

import android.text.format.Formatter;
import android.widget.Toast;

import app.clean.scan.CleanManager;
import app.dialog.ConfirmDialog;
import app.storage2.log.Logger;
import app.stats.Analytics;
import app.stats.event.StatEvent;
import app.util.StringUtils;
import app.util.AppUtils;
import app.whatsapp.WhatsappScanTask;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.clean.deep.whatsapp.view.WhatsappBackupActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeleteConfirmListener implements ConfirmDialog.DismissListener {
    public final WhatsappBackupActivity activity;

    @Override
    public void onDismiss(boolean confirmed) {
        // A cancelled dialog changes nothing.
        if (!confirmed) {
            return;
        }
        WhatsappBackupActivity activity = this.activity;
        List<File> fsByBackEncrypt = activity.files;
        List<WhatsappShowFileBean> items = activity.items;
        // Reset so totalSize holds only this deletion; e.g. two matched files of 3 MB and 1 MB
        // leave it at 4 MB for the log and the toast.
        activity.totalSize = 0;
        ArrayList lst = new ArrayList();
        for (WhatsappShowFileBean item : items) {
            if (item.selected) {
                lst.add(item.path);
            }
        }
        ArrayList deletedLst = new ArrayList();
        Iterator iterator = lst.iterator();
        label_2:
        while (iterator.hasNext()) {
            String currentPath = (String) iterator.next();
            Iterator iterator2 = fsByBackEncrypt.iterator();
            while (true) {
                while (iterator2.hasNext()) {
                    File file = (File) iterator2.next();
                    if (file.getPath().equals(currentPath)) {
                        deletedLst.add(file);
                        activity.totalSize += file.length();
                        // After the first File whose path matches, jump to the next selected path,
                        // so each path adds at most one file even if activity.files holds
                        // duplicates.
                        continue label_2;
                    }
                }
                // Reached when no File matches this path; the path is skipped and adds nothing to
                // the count or size.
                break;
            }
        }
        Logger.debug("WhatsappBackupActivity", StringUtils.newBuilder("deleted file count:").append(deletedLst.size()).append(" file size:").append(Formatter.formatFileSize(activity, activity.totalSize)).toString());
        Toast.makeText(activity, activity.getString(R.string.whatsapp_deleted_msg, Integer.valueOf(deletedLst.size()), Formatter.formatFileSize(activity, activity.totalSize)), Toast.LENGTH_SHORT).show();
        WhatsappScanTask.ScanResult scanResult = CleanManager.getInstance(activity).getScanState();
        WhatsappScanTask.FileGroup group = scanResult.backups;
        // Files leave the backups group by File equality, and its size is recomputed before
        // publishUpdate sums the new total.
        group.files.removeAll(deletedLst);
        group.updateSize();
        scanResult.publishUpdate();
        AppUtils.deleteSelectedFiles(this.activity.items);
        this.activity.adapter.notifyDataSetChanged();
        WhatsappBackupActivity activity2 = this.activity;
        activity2.cleanButton.setEnabled(WhatsappBackupActivity.hasCheckedItem(activity2, activity2.items));
        this.activity.updateEmptyView();
        StatEvent event = new StatEvent();
        event.eventId = "wa_backup_del";
        Analytics.logEvent(event);
    }

    public DeleteConfirmListener(WhatsappBackupActivity activity) {
        this.activity = activity;
    }
}
