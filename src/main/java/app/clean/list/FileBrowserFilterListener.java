/*
 * Reacts to a choice in a file-type list dialog for a single CleanFileRecord. The picked item's
 * resource id is turned into a FileType, and the file browser opens at the record's path with that
 * type.
 */
package app.clean.list;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.clean.activity.FileBrowserExtendActivity;
import com.pelmezo.cleanmst.functions.clean.file.FileType;

import app.dialog.ListDialog;
import app.cache.model.CleanFileRecord;
import app.storage2.StorageUtil;

public class FileBrowserFilterListener implements ListDialog.ItemSelectListener {

    public final CleanFileRecord fileItem;
    public final FileBrowserExtendActivity activity;

    public FileBrowserFilterListener(FileBrowserExtendActivity activity, CleanFileRecord fileItem) {
        this.activity = activity;
        this.fileItem = fileItem;
    }

    @Override
    public void onItemSelected(int fileTypeKey, int index) {
        int pageType = FileBrowserExtendActivity.pageType;
        FileType type;
        switch (fileTypeKey) {
            case R.id.file_type_audio:
                type = FileType.MUSIC;
                break;
            case R.id.file_type_image:
                type = FileType.IMAGE;
                break;
            case R.id.file_type_text:
                type = FileType.DOCUMENT;
                break;
            case R.id.file_type_video:
                type = FileType.VIDEO;
                break;
            // An id matching none of the four file types passes null as the type.
            default:
                type = null;
                break;
        }
        StorageUtil.openFileBrowser(activity, type, fileItem.path);
    }
}
