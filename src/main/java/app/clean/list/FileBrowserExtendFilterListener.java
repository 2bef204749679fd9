/*
 * Handles a pick from a file-type list dialog for one CleanFileRecord. The chosen item's resource
 * id is mapped to audio, image, text or video, and the file browser opens on the record's path
 * filtered to that FileType.
 */
package app.clean.list;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.clean.activity.FileBrowserExtendActivity;
import com.pelmezo.cleanmst.functions.clean.file.FileType;

import app.dialog.ListDialog;
import app.cache.model.CleanFileRecord;
import app.storage2.StorageUtil;

public class FileBrowserExtendFilterListener implements ListDialog.ItemSelectListener {

    public final CleanFileRecord fileItem;
    public final FileBrowserExtendActivity activity;

    public FileBrowserExtendFilterListener(FileBrowserExtendActivity activity, CleanFileRecord fileItem) {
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
            // Any other id opens the browser with a null type.
            default:
                type = null;
                break;
        }
        StorageUtil.openFileBrowser(activity, type, fileItem.path);
    }
}
