/*
 * Shows a backed-up APK file with its icon, name, version and path, and offers one action chosen
 * by comparing the archive's versionCode with the installed package's. The constructor picks
 * update, delete or install and stores that string resource id as the button's tag. onClick reads
 * the tag back: delete removes the file and updates the owning AppBackupFragment's lists, while
 * update and install hand the file to the system package installer. Every click, including a
 * failed delete, ends by dismissing the dialog.
 */
package app.manager.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmezo.cleanmst.R;

import app.cache.FileUtils;
import app.clean.main.appmanage.AppUtils;
import app.manager.preinstall.AppBackupFragment;
import app.manager.preinstall.model.BackupItem;

import java.io.File;

public class InstallDialog extends Dialog implements View.OnClickListener{

    public interface Callback {

    }

    public BackupItem info;
    public ImageView iconView;
    public TextView titleView;
    public TextView countView;
    public TextView wordsView;
    public TextView cancelButton;
    public TextView installButton;

    public InstallDialog(Context context, BackupItem info) {
        super(context, R.style.base_dialog_theme);
        this.info = info;
        setContentView(R.layout.dialog_install_layout);

        findViewById(R.id.finish_content);
        iconView = (ImageView) findViewById(R.id.icon);
        titleView = (TextView) findViewById(R.id.title);
        countView = (TextView) findViewById(R.id.success_count);
        wordsView = (TextView) findViewById(R.id.success_words);
        cancelButton = (TextView) findViewById(R.id.cancel);
        installButton = (TextView) findViewById(R.id.install);
        titleView.setText(info.name);

        Context ctx = getContext();
        final String apkPath = info.path;
        final int flags = AppUtils.DEFAULT_FLAG;
        Drawable drawable = null;
        PackageManager manager = ctx.getPackageManager();
        // getPackageArchiveInfo parses the uninstalled file; pointing sourceDir and
        // publicSourceDir at it lets loadIcon read resources from the archive.
        PackageInfo pkgInfo = manager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if(pkgInfo != null) {
            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            try {
                drawable = appInfo.loadIcon(manager);
            }catch (OutOfMemoryError err) {
            }
        }
        iconView.setImageDrawable(drawable);

        countView.setText(info.version);
        countView.setSelected(true);
        String txt = info.path;
        String externalPath = Environment.getExternalStorageDirectory().getPath();
        // Paths on external storage are shown relative to its root, e.g.
        // "/storage/emulated/0/backup/a.apk" becomes "/backup/a.apk".
        if(txt.startsWith(externalPath)) {
            txt = txt.substring(externalPath.length());
        }
        wordsView.setText(getContext().getString(R.string.app_manager_path) + ":" + txt);

        Context dialogContext = this.getContext();
        String packageName = info.packageName;
        PackageManager packageManager = dialogContext.getPackageManager();
        PackageInfo installedInfo = null;
        try {
            installedInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A newer archive offers update and an older one offers delete; an equal versionCode, or
        // no installed copy, falls through to install.
        if(installedInfo != null && info.versionCode > installedInfo.versionCode) {
            this.installButton.setTag(R.string.common_update);
            this.installButton.setText(this.getContext().getString(R.string.common_update));
        } else if(installedInfo != null && info.versionCode < installedInfo.versionCode) {
            this.installButton.setTag(R.string.common_delete);
            this.installButton.setText(this.getContext().getString(R.string.common_delete));
        } else {
            this.installButton.setText(this.getContext().getString(R.string.common_install));
            this.installButton.setTag(R.string.common_install);
        }

        cancelButton.setOnClickListener(this);
        installButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                break;
            case R.id.install: // install
                // The tag holds the string resource id set in the constructor; the delete path
                // needs callback to be an AppBackupFragment.
                if(((Integer)v.getTag()) == R.string.common_delete) {
                    boolean state = FileUtils.deleteFile(info.path);
                    // On success the path leaves the selection and the item leaves the list before
                    // the delete button state and the adapter are refreshed.
                    if(state) {
                        AppBackupFragment frag = (AppBackupFragment) callback;
                        frag.selectedPaths.remove(info.path);
                        frag.backupItems.remove(info);
                        frag.updateDeleteButtonState();
                        frag.adapter.notifyDataSetChanged();
                    }
                    break;
                }
                Context ctx = getContext();
                final String apkPath = info.path;
                final int flags = AppUtils.DEFAULT_FLAG;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Any failure to start the installer activity is swallowed, and the dialog still
                // closes.
                try {
                    ctx.startActivity(intent);
                }catch (Exception e) {
                }
                break;
        }
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public Callback callback;
}
