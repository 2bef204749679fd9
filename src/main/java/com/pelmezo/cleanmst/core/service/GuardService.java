package com.pelmezo.cleanmst.core.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import app.ads.events.load.ViewModelStub;
import app.clean.facebook.FacebookPromoteNotifier;
import app.config.AppConfig;
import app.notification.toggle.NotificationToggleManager;
import app.notify.toggle.ToggleNotification;
import app.util.AppUtils;

import com.pelmezo.cleanmst.CleanApplication;

/**
 * Keeps the notification toggle up and runs the taps of the app's notifications. Command 2 is a
 * toggle button, 3 opens a transit destination, 7 the boot-up notice, 8 the Facebook notice.
 */
public class GuardService extends Service {
    public static void startGuard(Context context) {
        context.startService(new Intent(context, GuardService.class));
    }

    public static Intent buildCommandIntent(Context context, int command, Bundle extras) {
        Intent intent = new Intent(context, GuardService.class);
        intent.putExtra("extra_command", command);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Started on resume after consent, possibly in a process the splash screen never ran in.
        AppUtils.initApplication(getApplication());
        NotificationToggleManager.instance = new NotificationToggleManager(this);
        if (NotificationToggleManager.instance.delegate != null) {
            NotificationToggleManager.instance.delegate.service = this;
            // The toggle follows the saved settings, so it is shown once they are loaded.
            CleanApplication.eventBus.register(this);
            if (AppConfig.instance.loaded) {
                onEventMainThread(null);
            }
        }
    }

    public void onEventMainThread(ViewModelStub event) {
        if (CleanApplication.eventBus.isRegistered(this)) {
            CleanApplication.eventBus.unregister(this);
            NotificationToggleManager.instance.delegate.onForegroundReady();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            switch (extras.getInt("extra_command")) {
                case 2:
                    NotificationToggleManager.instance.handleExtras(extras);
                    break;
                case 3:
                    AppUtils.startTransitIntent(this, extras);
                    break;
                case 7:
                    AppUtils.startTransitIntent(this, AppUtils.createTransitBundle("BoostMainActivity",
                            extras.getInt("entrance"), null, extras));
                    break;
                case 8:
                    if (FacebookPromoteNotifier.instance != null) {
                        FacebookPromoteNotifier.instance.onNotificationClicked(extras.getInt("extra_key_which_click"));
                    }
                    break;
                default:
                    break;
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        CleanApplication.eventBus.unregister(this);
        NotificationToggleManager.instance.release();
        if (NotificationToggleManager.instance.delegate instanceof ToggleNotification) {
            ((ToggleNotification) NotificationToggleManager.instance.delegate).destroy();
        }
        NotificationToggleManager.instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
