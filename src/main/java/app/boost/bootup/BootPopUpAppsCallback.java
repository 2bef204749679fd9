/*
 * Receives the app lists produced by an AppListLoader and turns the apps recommended for boosting
 * into a boot-up notification. It rebuilds the shared presenter's icon list from at most five
 * installed non-system apps that have an icon. If any apps were recommended, it hands a type-2
 * BootUpData to NotificationCenter. It then registers the presenter's AutoDismissReceiver for the
 * auto-dismiss broadcast that BootUpNotificationPresenter schedules.
 */
package app.boost.bootup;

import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import app.ui.expandlist.RunningAppInfo;
import app.boost.AppListLoader;
import clean.notify.NotificationCenter;
import app.storage2.AppUtils;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.List;

public class BootPopUpAppsCallback implements AppListLoader.ListCallback {
    public final BootPopUpPresenter presenter;

    public BootPopUpAppsCallback(BootPopUpPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAppsLoaded(List<RunningAppInfo> activeApps, List<RunningAppInfo> recommendBoostApps) {
        Logger.debug("BootPopUpPresenter", "recommendBoostApps: " + recommendBoostApps.size());
        // Clearing first means the list holds only icons from this scan, not icons left in it
        // earlier, such as those added by BootUpAppsLoadTask.
        this.presenter.icons.clear();
        for (RunningAppInfo appInfo : recommendBoostApps) {
            ApplicationInfo app;
            try {
                // If the lookup throws, for example because the package is gone, the entry is
                // logged and skipped so the loop goes on.
                app = CleanApplication.getAppContext().getPackageManager().getApplicationInfo(appInfo.prefKey, PackageManager.GET_META_DATA);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("BootPopUpPresenter", "pkg name no found");
                continue;
            }

            if (app == null || AppUtils.isSystemFlagged(app)) {
                Logger.warn("BootPopUpPresenter", "pkg memory:" + appInfo.prefKey + " is system app");
                continue;
            }
            Logger.debug("BootPopUpPresenter", "pkg memory :" + appInfo.prefKey);
            Drawable pkg_icon = AppUtils.getAppIcon(CleanApplication.getAppContext(), appInfo.prefKey);
            if (pkg_icon == null) {
                continue;
            }
            this.presenter.icons.add(pkg_icon);
            // Caps the list at five icons, which matches the five icon slots filled in
            // BootUpNotificationPresenter.buildNotification.
            if (this.presenter.icons.size() >= 5) {
                break;
            }
        }
        // The reported count is every recommended app, not the icons kept: 8 recommended apps, of
        // which 3 are system apps, still give count 8 and up to 5 icons.
        if (recommendBoostApps.size() > 0) {
            BootUpData data = new BootUpData(2, recommendBoostApps.size());
            data.icons = this.presenter.icons;
            Logger.debug("BootPopUpPresenter", "pop up notification");
            NotificationCenter.instance.handleNotification(new BootUpNotificationPresenter(data));
            // The new receiver is stored on the presenter so that AutoDismissReceiver unregisters
            // this same instance when the broadcast arrives.
            this.presenter.autoDismissReceiver = this.presenter.new AutoDismissReceiver();
            IntentFilter intentFilter = new IntentFilter("com.pelmezo.cleanmst.notification.BOOT_UP_AUTO_DISMISS");
            CleanApplication.getAppContext().registerReceiver(this.presenter.autoDismissReceiver, intentFilter);
        }
    }
}
