package app.ads.events.load;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.cache.FileUtils;
import app.cache.model.CleanItem2;
import app.data.DataStore;
import app.residue.sync.ResidueDataProvider;
import app.storage2.StorageUtil;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.functions.clean.activity.UninstallActivity;

import java.io.File;

/**
 * Turns the system's package broadcasts into the app's events: an app installed (TitleHolder),
 * removed (KeyHolder) or replaced by an update (TokenHolder). The removal and the install that
 * make up an update come with EXTRA_REPLACING and are left to the replaced broadcast.
 */
public class PackageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getData().getSchemeSpecificPart();
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            CleanApplication.eventBus.post(new TokenHolder(packageName));
        } else if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            CleanApplication.eventBus.post(new TitleHolder(packageName));
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            CleanApplication.eventBus.post(new KeyHolder(packageName));
            showLeftovers(context, packageName);
        }
    }

    /**
     * Offers to delete the residue of a removed app when its folders, relative to each storage
     * root, are still there.
     */
    public static void showLeftovers(Context context, String packageName) {
        CleanItem2 item = ResidueDataProvider.getInstance(context).residueMap.get(packageName);
        if (item == null) {
            return;
        }
        item.folders.clear();
        item.size = 0;
        for (String path : item.paths) {
            for (String root : StorageUtil.getExternalStoragePaths(context)) {
                File dir = new File(root, path);
                if (dir.exists()) {
                    item.folders.add(dir.getPath());
                    item.size += FileUtils.getSize(dir);
                }
            }
        }
        if (item.folders.isEmpty()) {
            return;
        }
        DataStore.put(item.getKey(), item);
        context.startActivity(new Intent(context, UninstallActivity.class).putExtra("type", 0)
                .putExtra("single", item.getKey()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
