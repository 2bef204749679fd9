/*
 * Scans the non-system auto-start apps in the background and fills the shared presenter's icon
 * list and counts. doInBackground records how many auto-start apps exist and filters them with
 * AutoStartUtil.filterUnblockedApps. It adds icons for at most five filtered apps that resolve to
 * non-system packages. onPostExecute receives the filtered count and stores it as the presenter's
 * dismissCount.
 */
package app.boost.bootup;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import app.ui.expandlist.AppItem;
import app.ui.expandlist.ToggleableItem;
import app.clean.main.core.task.BackgroundTask;
import app.startup.util.AutoStartUtil;
import app.storage2.AppUtils;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.ArrayList;

public class BootUpAppsLoadTask extends BackgroundTask<Void, Object, Integer> {
    public final BootPopUpPresenter presenter;

    public BootUpAppsLoadTask(BootPopUpPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public Integer doInBackground(Void... params) {
        ArrayList<ToggleableItem> all = AutoStartUtil.getNonSystemAutoStartApps(CleanApplication.getAppContext());
        // This count is taken before filtering, so it can be larger than the dismissCount set
        // later.
        this.presenter.autoStartCount = all.size();
        ArrayList<ToggleableItem> blockedApps = AutoStartUtil.filterUnblockedApps(CleanApplication.getAppContext(), all);
        for (ToggleableItem item : blockedApps) {
            AppItem appInfo = item;
            ApplicationInfo app;
            // A package name that cannot be resolved is logged and skipped, so the scan does not
            // end early.
            try {
                app = CleanApplication.getAppContext().getPackageManager().getApplicationInfo(appInfo.prefKey, PackageManager.GET_META_DATA);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("BootPopUpPresenter", "pkg name no found");
                continue;
            }

            if (app == null || AppUtils.isSystemFlagged(app)) {
                Logger.warn("BootPopUpPresenter", "pkg time:" + appInfo.prefKey + " is system app");
                continue;
            }
            Logger.debug("BootPopUpPresenter", "pkg time :" + appInfo.prefKey);
            Drawable pkg_icon = AppUtils.getAppIcon(CleanApplication.getAppContext(), appInfo.prefKey);
            if (pkg_icon == null) {
                continue;
            }
            this.presenter.icons.add(pkg_icon);
            // Icons already in the presenter's list count toward this limit of five.
            if (this.presenter.icons.size() >= 5) {
                break;
            }
        }
        // Returns the size of the filtered list, not the number of icons added: 7 filtered apps,
        // of which 2 are system apps, still return 7.
        return blockedApps.size();
    }

    @Override
    public void onPostExecute(Integer size) {
        Logger.debug("BootPopUpPresenter", "has auto start app: " + this.presenter.autoStartCount + " to dis count:" + size);
        this.presenter.dismissCount = (float) size;
    }
}
