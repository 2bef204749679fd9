/*
 * Opens the file or folder of a clicked group item once the user confirms, while cancel and back
 * both dismiss the fragment's group dialog. A directory opens in the in-app file browser. A file
 * is matched by the ordinal of its mapped type to a video, audio, APK-install, MIME-typed or
 * generic view intent. That intent goes to the fragment's launchIntent.
 */
package app.clean.bigfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.pelmezo.cleanmst.functions.clean.activity.FileBrowserExtendActivity;

import java.io.File;

import app.cache.FileUtils;
import cleanup.file.types.FileTypeMapper;
import app.dialog.ConfirmDialog;
import app.group.item.GroupItem;
import app.storage2.StorageUtil;

public class FileOpenListener implements ConfirmDialog.ConfirmButtonListener {
    public final BigFileFragment owner;
    public final GroupItem item;

    public FileOpenListener(BigFileFragment fragment, GroupItem clickItem) {
        this.owner = fragment;
        this.item = clickItem;
    }

    @Override public void onCancel() {
        owner.mGroupDialog.dismiss();
    }

    @Override public void onConfirm() {
        String filePath = item.path;
        String externalDir = FileUtils.externalDir;
        File file = new File(filePath);
        // Directories start the browser and return before the type switch, so launchIntent is
        // never called for them.
        if (file.isDirectory()) {
            Context context = owner.getActivity().getApplicationContext();
            String title = item.title;
            String[] dirs = { item.path };
            Intent intent = new Intent(context, FileBrowserExtendActivity.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
            // non-Activity context, and the application context taken above goes through this
            // check.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("title", title);
            intent.putExtra("extra_dirs", dirs);
            intent.putExtra("extra_show_folder", true);
            intent.putExtra("extra_entrance", 7);
            context.startActivity(intent);
            return;
        }
        Intent intent;
        // Cases are ordinals of the file type returned by the mapper
        switch (FileTypeMapper.getFileType(item.path).ordinal()) {
            case 0:
                intent = StorageUtil.createVideoIntent(item.path);
                break;
            case 1:
                intent = StorageUtil.createAudioIntent(item.path);
                break;
            case 3:
                intent = StorageUtil.createApkInstallIntent(item.path);
                break;
            case 5:
                filePath = item.path;
                MimeTypeMap map = MimeTypeMap.getSingleton();
                String extension = FileUtils.getFileExtension(filePath);
                String type = map.getMimeTypeFromExtension(extension);
                // If the extension maps to no MIME type, the method returns without launching
                // anything.
                if (TextUtils.isEmpty(type)) {
                    return;
                }
                intent = StorageUtil.createViewIntent(filePath, type);
                break;
            default:
                String path = item.path;
                intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(new File(path)), "*/*");
                break;
        }
        BigFileFragment.launchIntent(owner, intent);
    }

    @Override public void onBack() {
        owner.mGroupDialog.dismiss();
    }
}
