/*
 * Holds the single shared boot-up pop-up state: the notification icons, the auto-start and dismiss
 * counts, and the receiver that clears the notification. Creating it starts BootUpAppsLoadTask,
 * which fills the icons and counts in the background. reportClick sends click analytics for either
 * the window entry or the notice entry.
 */
package app.boost.bootup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import clean.notify.NotificationCenter;
import app.stats.Analytics;
import app.storage2.log.Logger;
import app.stats.event.StatEvent;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class BootPopUpPresenter {

    public static BootPopUpPresenter instance;
    public long lastCheckTime;
    public List<Drawable> icons;
    public float autoStartCount = 0;
    public float dismissCount = 0;
    public long lastTime;
    public AutoDismissReceiver autoDismissReceiver;

    public BootPopUpPresenter() {
        this.icons = new ArrayList<Drawable>();
        BootUpAppsLoadTask task = new BootUpAppsLoadTask(this);
        // Each construction runs the task on a new single-thread executor, so icons arrive after
        // the constructor has returned.
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), new Void[0]);
    }

    /**
     * type becomes the event value for both kinds of click; value is sent as the extra only for a
     * window click.
     */
    public void reportClick(boolean isWindow, int type, int value) {
        StatEvent event = new StatEvent();
        if (isWindow) {
            event.name = "start_win_click";
            event.extra = String.valueOf(value);
        } else {
            event.name = "start_notice_click";
        }
        event.value = String.valueOf(type);
        Analytics.report(event);
        Logger.debug("BootPopUpPresenter", "tongji action: " + event.toString());
    }

    /**
     * Creates the instance on the first call, and every later call returns that same object.
     */
    public static BootPopUpPresenter getInstance() {
        if (instance == null)
            instance = new BootPopUpPresenter();

        return instance;
    }

    public class AutoDismissReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("BootPopUpPresenter", "dismiss boot up notify!!");
            // Cancels id 22, the id that BootUpNotificationPresenter.getId returns.
            NotificationCenter.instance.notifier.manager.cancel(22);
            try {
                CleanApplication.getAppContext().unregisterReceiver(BootPopUpPresenter.this.autoDismissReceiver);
                Logger.debug("BootPopUpPresenter", "unregister auto dismiss Receiver!");
            } catch (IllegalArgumentException e) {
                Logger.error("BootPopUpPresenter", e.toString());
            }
        }
    }
}
