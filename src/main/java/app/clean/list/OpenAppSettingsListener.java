/*
 * Dismiss callback that, when confirmed, opens the system app details screen for a cache entry's
 * package and logs an analytics event.
 */
package app.clean.list;

import android.content.Intent;
import android.net.Uri;

import app.cache.model.CacheEntryBean;
import app.dialog.ConfirmDialog;
import app.stats.Analytics;

/**
 * 打开应用详情设置页的回调
 */
public class OpenAppSettingsListener implements ConfirmDialog.DismissListener {
    public final CleanListAdapter owner;
    public final CacheEntryBean item;

    public OpenAppSettingsListener(CleanListAdapter owner, CacheEntryBean item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onDismiss(boolean confirmed) {
        if (!confirmed) {
            return;
        }
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // Also stores the package name in the adapter's emptyText while it builds the package URI.
        intent.setData(Uri.fromParts("package", owner.emptyText = item.info.packageName, null));
        // Request code 898 marks this launch in the fragment's onActivityResult.
        owner.fragment.startActivityForResult(intent, 898);

        Analytics.logEvent("det_mc_cli");
    }

}
