/*
 * On a boot-completed broadcast, stores the uptime in BootPopUpPresenter.lastCheckTime. When the
 * device is rooted, the boot-up notice is enabled and dismissCount is positive, it posts a boot-up
 * notification through NotificationCenter and registers the presenter's AutoDismissReceiver for
 * the auto-dismiss action. lastTime, written by BootUpReceiverFirst, and lastCheckTime together
 * give the duration shown on the notification button. A t000_phone_on stat event is reported on
 * every boot-completed broadcast.
 */
package com.pelmezo.cleanmst.functions.boot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import app.config.AppConfig;
import app.boost.AppListLoader;
import app.boost.bootup.BootPopUpAppsCallback;
import app.boost.bootup.BootPopUpPresenter;
import app.boost.bootup.BootUpData;
import app.boost.bootup.BootUpNotificationPresenter;
import app.clean.main.function.report.ReportConfig;
import clean.notify.NotificationCenter;
import app.stats.Analytics;
import app.storage2.log.Logger;
import app.stats.event.StatEvent;
import app.util.StringUtils;

import com.pelmezo.cleanmst.CleanApplication;

public class BootUpReceiverLast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("BootPopUpPresenter", intent.getAction().toString());
  	if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){
	    Logger.log("BootPopUpPresenter", StringUtils.newStringBuilder("boot up last:")
            .append(SystemClock.uptimeMillis()).toString()
        );
	    final BootPopUpPresenter presenter = BootPopUpPresenter.getInstance();
	    presenter.lastCheckTime = SystemClock.uptimeMillis();

        // 1: pop up the boot notification, 2: load the app list
        int popUpType;
        // popUpType stays 0 unless all three conditions hold, so an unrooted device never gets the
        // notification here.
        if (AppConfig.instance.rootConfig.rooted) {
            if (AppConfig.instance.settings.isBootUpNoticeEnabled()
                    && (presenter.dismissCount > 0f)) {
                popUpType = 1;
            } else {
                popUpType = 0;
            }
        } else {
            AppConfig.instance.settings.isBootUpNoticeEnabled();
            popUpType = 0;
        }

        if (popUpType == 1) {
            // The cast binds before the division, so an uptime of 45300 ms gives 45.
            int boostedApps = (int) presenter.lastCheckTime / 1000;
            // With dismissCount 6, autoStartCount 3 and 2000 ms between the two receivers, this
            // gives 2 * 2000 / 1000 = 4.0.
            float f = presenter.dismissCount / presenter.autoStartCount * (presenter.lastCheckTime - presenter.lastTime) / 1000.0f;
            Logger.log("BootPopUpPresenter", "boost time raw:" + boostedApps);
            // Formats with one decimal in the default locale, so 4.0 becomes "4.0s" and the
            // decimal separator follows the locale.
            String timeCost = String.format("%.1f", f) + "s";
            Logger.log("BootPopUpPresenter", "boost time:" + timeCost);
            BootUpData data = new BootUpData(
                    1, boostedApps
            );
            data.icons = presenter.icons;
            data.buttonText = timeCost;
            Logger.log("BootPopUpPresenter", "pop up notification");
            NotificationCenter.instance.handleNotification(
                    new BootUpNotificationPresenter(data)
            );
            // register receiver to auto dismiss
            presenter.autoDismissReceiver = presenter.new AutoDismissReceiver();
            IntentFilter autoDismissIntentFilter = new IntentFilter(
                    "com.pelmezo.cleanmst.notification.BOOT_UP_AUTO_DISMISS"
            );
            // Registered on the application object because the context given to a manifest
            // receiver does not allow registerReceiver.
            CleanApplication.getInstance().registerReceiver(
                    presenter.autoDismissReceiver,
                    autoDismissIntentFilter
            );
        } else if (popUpType == 2) {
            AppListLoader appListLoader = new AppListLoader(CleanApplication.getInstance());
            appListLoader.listener = new BootPopUpAppsCallback(presenter);
            appListLoader.loadApps();
        }
        Logger.log("BootPopUpPresenter", StringUtils.newStringBuilder("boot up last:")
                        .append(SystemClock.uptimeMillis()).toString()
        );

        ReportConfig.getInstance();
        StatEvent event = new StatEvent();
        event.name = "t000_phone_on";
        Analytics.report(event);
	 }

    }

}
