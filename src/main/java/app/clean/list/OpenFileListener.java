/*
 * Dismiss callback that, on confirmation, opens an item with either a type-specific viewer or the
 * in-app file browser, and logs which route was taken. Directories of a known file type first try
 * StorageUtil.openFile and fall back to the folder browser when it returns false. Other
 * directories open in the folder browser, and non-directories open their whole path set as a file
 * list.
 */
package app.clean.list;

import app.cache.model.CleanItem;
import app.dialog.ConfirmDialog;
import app.stats.Analytics;
import app.storage2.StorageUtil;
import com.pelmezo.cleanmst.functions.clean.activity.FileBrowserExtendActivity;
import com.pelmezo.cleanmst.functions.clean.file.FileType;

import java.util.List;

/**
 * 打开文件和目录详情页
 */
public class OpenFileListener implements ConfirmDialog.DismissListener {
    public final CleanListAdapter owner;
    public final boolean isDirectory;
    public final FileType fileType;
    public final CleanItem item;

    public OpenFileListener(CleanListAdapter owner, boolean isDirectory, FileType fileType, CleanItem item) {
        this.owner = owner;
        this.isDirectory = isDirectory;
        this.fileType = fileType;
        this.item = item;
    }

    @Override
    public void onDismiss(boolean confirmed) {
        if (!confirmed) {
            return;
        }

        String event;
        // FileType.OTHER skips the typed viewer entirely.
        if (isDirectory && !fileType.equals(FileType.OTHER)) {
            event = "det_fo_open";
            if (!StorageUtil.openFile(owner.context, fileType, item.getPath())) {
                FileBrowserExtendActivity.openFolder(owner.context, item.getTitle(), item.getPath());
            }

        } else {
            event = "det_view_cli";
            if (isDirectory) {
                FileBrowserExtendActivity.openFolder(owner.context, item.getTitle(), item.getPath());
            } else {
                List<String> paths = item.getPathSet();
                // The array is sized to the list, so toArray fills it directly.
                String[] array = new String[paths.size()];
                FileBrowserExtendActivity.openFiles(owner.context, item.getTitle(), paths.toArray(array));
            }
        }

        Analytics.logEvent(event);
    }

}
