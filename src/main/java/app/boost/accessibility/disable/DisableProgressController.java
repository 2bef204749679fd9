package app.boost.accessibility.disable;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.config.AppConfig;
import app.analytics2.PreferenceCache;
import memory.boost.accessibility.BoostAccessibilityService;
import app.boost.disable.model.AppGroups;
import app.boost.disable.model.ItemHolder;
import app.boost.disable.model.ModelStub;
import app.boost.disable.model.NameHolder;
import app.boost.disable.model.NamedCount;
import app.manager.preinstall.model.PreinstallApp;
import app.stats.Analytics;
import app.storage2.flags.FeatureFlags;
import app.storage2.log.Logger;
import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.functions.boost.accessibility.disable.DisableAccessibilityAidActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Disables the apps one at a time. The head of pendingApps is the current app, and each NamedCount
 * result removes it and files it before the next app starts. When the list empties, it stores the
 * count, reports, and returns to the aid activity.
 */
public class DisableProgressController {
    public Context context = null;

    public List<PreinstallApp> pendingApps = null;
    public List<PreinstallApp> disabledApps = null;
    public List<PreinstallApp> failedApps = null;
    public List<PreinstallApp> skippedApps = null;

    public boolean isHtcDevice = false;
    // on HTC the first failure of an app is retried once
    public String lastSkippedPackage = "";

    public boolean finished = false; // force disable done

    public DisableProgressController(Context context, List<PreinstallApp> disableList) {
        this.context = context;
        // This is the caller's list itself, not a copy. Entries are removed from it as results
        // arrive.
        this.pendingApps = disableList;

        disabledApps = new ArrayList<>();
        failedApps = new ArrayList<>();
        skippedApps = new ArrayList<>();

        int size = this.pendingApps.size();

        // HTC需要特殊处理
        isHtcDevice = FeatureFlags.isBrand("htc");

        // The onEventMainThread methods receive results only while this is registered.
        CleanApplication.eventBus.register(this);
    }

    /**
     * Only the head of the list is sent. An empty list starts nothing.
     */
    public final void startNextDisable() {
        if (!pendingApps.isEmpty()) {
            PreinstallApp app = pendingApps.get(0);
            String packageName = app.appItem.packageName;

            // 启动服务
            BoostAccessibilityService.setMode(2);
            Intent intent = BoostAccessibilityService.createCommandIntent(context, 1);
            // The operator reads the package from this same extra key.
            intent.putExtra("extra_app_package_name", packageName);
            context.startService(intent);
            CleanApplication.eventBus.post(new ItemHolder(app));
        }
    }

    /*
     ********************************** Reporter ********************************************
     */

    public final void reportDisableResult(List<PreinstallApp> appList, int code) {
        if (appList == null || appList.isEmpty()) {
            return;
        }

        Analytics analytics = Analytics.instance;

        StringBuffer pkNameBuff = new StringBuffer();
        StringBuffer labelBuff = new StringBuffer();
        if (appList.size() > 0) {
            for (int i = 0; i < appList.size(); ++i) {
                PreinstallApp pkInfo = appList.get(i);
                pkNameBuff.append(pkInfo.appItem.packageName);
                labelBuff.append(pkInfo.appItem.label);

                // Joins entries with '#', so [a, b, c] becomes "a#b#c".
                if (i != appList.size() - 1) {
                    pkNameBuff.append("#");
                    labelBuff.append("#");
                }
            }
        }

        StringBuilder brandModel = new StringBuilder();
        brandModel.append(Build.BRAND).append("_").append(Build.MODEL);

        Analytics.report(
                101,
                101,
                Analytics.buildEvent(101,
                        pkNameBuff.toString(),
                        "pre_disv_fai",
                        "1",
                        labelBuff.toString(),
                        String.valueOf(code == DisableAccessibilityOperator.RESULT_IS_SYSTEM_APP ? 0 : 1),
                        "",
                        "",
                        brandModel.toString()), false);
    }

    public void onEventMainThread(ModelStub holder) {
        long timeDiff = System.currentTimeMillis();

        String apps = "";
        for (int i = 0; i < disabledApps.size(); ++i) {
            apps += disabledApps.get(i).appItem.packageName;
            if (i != disabledApps.size() - 1) {
                apps += "#";
            }
        }
    }

    public void onEventMainThread(NamedCount holder) {
        String packageName = holder.name;
        int code = holder.count;
        for (int i = 0; i < pendingApps.size(); ++i) {
            PreinstallApp pkInfo = pendingApps.get(i);
            if (pkInfo != null && pkInfo.appItem.packageName.equals(packageName)) {
                if (code == DisableAccessibilityOperator.RESULT_SUCCESS) {
                    disabledApps.add(pkInfo);
                } else if (isHtcDevice
                        && !pkInfo.appItem.packageName.equals(lastSkippedPackage)) {
                    lastSkippedPackage = pkInfo.appItem.packageName;
                    break;
                } else if (code == DisableAccessibilityOperator.RESULT_IS_SYSTEM_APP) {
                    skippedApps.add(pkInfo);
                } else if (code == DisableAccessibilityOperator.RESULT_UNKNOWN_ERROR) {
                    failedApps.add(pkInfo);
                }

                // A code outside the three checked above removes the app without filing it in any
                // list.
                pendingApps.remove(i);
                break;
            }
        }

        if (pendingApps.isEmpty()) {
            long timeDiff = System.currentTimeMillis();

            String apps = "";
            for (int i = 0; i < disabledApps.size(); ++i) {
                apps += disabledApps.get(i).appItem.packageName;
                if (i != disabledApps.size() - 1) {
                    apps += "#";
                }
            }

            int size = disabledApps.size();
            PreferenceCache preferences = AppConfig.instance.preferences;
            // A running total across runs: a stored 3 plus 2 disabled now gives 5.
            preferences.putInt("key_disable_app_nums",
                    preferences.getInt("key_disable_app_nums", 0) + size);

            // 已经强制停用了应用
            finished = true;
            CleanApplication.eventBus.unregister(this);

            reportDisableResult(skippedApps, DisableAccessibilityOperator.RESULT_IS_SYSTEM_APP);
            reportDisableResult(failedApps, DisableAccessibilityOperator.RESULT_UNKNOWN_ERROR);

            Logger.log("Administrators DisableProgressController", "backToAidActivity");

            // 返回默认帮助页面
            Intent intent = new Intent(CleanApplication.getAppContext(), DisableAccessibilityAidActivity.class);
            // Required because the activity is started from the application context, not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            CleanApplication.getAppContext().startActivity(intent);

            AppGroups appGroups = new AppGroups(disabledApps, skippedApps, failedApps);
            CleanApplication.eventBus.post(appGroups);

            Logger.log("Administrators DisableProgressController", "DisableAccessibilityAllAppDoneEvent");
        } else {
            startNextDisable();
        }
    }

    public void onEventMainThread(NameHolder holder) {
        String packageName = holder.name;
        for (int i = 0; i < pendingApps.size(); i++) {
            PreinstallApp app = pendingApps.get(i);
            if (app.appItem.packageName.equals(packageName)) {
                // Restarts the head of the list whenever the replaced package is still pending.
                startNextDisable();
                break;
            }
        }
    }

    /*
     ********************************** info methods ********************************************
     */

    public boolean isFinished() {
        // All three conditions must hold. An empty list alone is not enough until the completion
        // branch has set finished.
        return pendingApps != null && pendingApps.isEmpty() && finished;
    }

}
