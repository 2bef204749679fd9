/*
 * Dismiss callback that, once confirmed, logs an event and opens a junk record in the in-app file
 * browser, using the record's display path as the title.
 */
package app.clean.list;

import app.cache.FileUtils;
import app.cache.model.CleanRecord;
import app.dialog.ConfirmDialog;
import app.stats.Analytics;
import com.pelmezo.cleanmst.functions.clean.activity.FileBrowserExtendActivity;

/**
 * 查看垃圾文件或目录详情的回调
 */
public class OpenJunkFileListener implements ConfirmDialog.DismissListener {

    public final CleanListAdapter owner;
    /**
     * Set by ItemDetailClickListener: true when the record holds exactly one file and no folders.
     */
    public final boolean isFile;
    public final CleanRecord item;

    public OpenJunkFileListener(CleanListAdapter owner, boolean isFile, CleanRecord item) {
        this.owner = owner;
        this.isFile = isFile;
        this.item = item;
    }

    @Override
    public void onDismiss(boolean confirmed) {
        if (!confirmed) {
            return;
        }
        // 查看具体文件
        Analytics.logEvent("junk_fine_view");
        if (isFile) {
            FileBrowserExtendActivity.openFolder(owner.context, item.getDisplayPath(owner.context), item.path);
        } else {
            // The record path is passed with its trailing separator removed.
            FileBrowserExtendActivity.openFiles(owner.context, item.getDisplayPath(owner.context),
                    FileUtils.removeTrailingSeparator(item.path));
        }
    }

}
