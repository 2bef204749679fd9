/*
 * Sends the user to the system notification-listener settings screen, then watches for the
 * permission to be granted. requestGrant marks the box enabled, opens settings, starts polling
 * through GrantAccessHandler every 500 ms, arms an 80-second timeout, shows a GuidePanel overlay
 * after 600 ms, and subscribes to a BooleanValue bus event. Polling ends in one of three ways: the
 * listener becomes enabled (the handler opens NotificationBoxSettingsActivity and tracks success),
 * the timeout fires, or a true event arrives while checking. activity, handler and manager are
 * public fields that must be set before requestGrant runs, and the handler reads them back through
 * its owner.
 */
package app.notification.box;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import app.event.bus.BackgroundEventListener;
import app.ads.events.load.BooleanValue;
import clean.view.GuidePanel;
import app.stats.Analytics;
import app.storage2.AppUtils;
import app.storage2.log.Logger;
import app.stats.event.StatEvent;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.main.notification.notificationbox.NotificationBoxSettingsActivity;

public class GrantAccessHelper
{
    /**
     * Message codes shared by requestGrant and GrantAccessHandler: 0 is one poll of the grant
     * state, and 1 ends polling by clearing both codes from the queue.
     */
    private static final int MSG_WHAT_CHECK_GRANT = 0;
    private static final int MSG_WHAT_CHECK_GRANT_TIMEOUT = 1;

    public Activity activity;
    public GrantAccessHandler handler;
    public boolean checking;
    public NotificationBoxManager manager;
    public GuidePanel boxWindow;
    public BackgroundEventListener<BooleanValue> grantSubscriber;

    public void requestGrant() {
        manager.setEnabled(true);

        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        // NEW_TASK with CLEAR_TASK starts settings in a fresh task, and NO_HISTORY keeps that
        // screen off the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);

        // 开始检查
        handler.sendEmptyMessageDelayed(MSG_WHAT_CHECK_GRANT, 500);
        // This flag lets the bus subscriber below tell whether a poll is still running, and only
        // that subscriber clears it.
        checking = true;
        // 80000 ms caps polling at 80 seconds; at 500 ms per poll, that is about 160 checks if
        // nothing else stops it first.
        handler.sendEmptyMessageDelayed(MSG_WHAT_CHECK_GRANT_TIMEOUT, 80000);

        // Runs 600 ms later, after the first poll is already due. Any earlier panel is dismissed
        // and replaced, so boxWindow references at most one panel.
        CleanApplication.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                if (boxWindow != null) {
                    boxWindow.dismiss();
                }
                boxWindow = new GuidePanel(CleanApplication.getAppContext());
                // 悬浮窗未添加时才添加到 WindowManager
                if (!boxWindow.shown) {
                    boxWindow.windowManager.addView(boxWindow.guideLayout, boxWindow.layoutParams);
                    boxWindow.shown = true;
                    // A guideLayout that still has no parent after addView is logged as a failed
                    // add.
                    Logger.log("NotificationBox", boxWindow.guideLayout.getParent() == null ? "add failed" : "add success");
                    boxWindow.guideLayout.fadeIn();
                }
            }
        }, 600);

        // Drops the subscriber from any earlier call, so repeated requests do not leave several
        // listeners registered.
        if (grantSubscriber != null) {
            CleanApplication.eventBus.unregister(grantSubscriber);
        }
        grantSubscriber = new BackgroundEventListener<BooleanValue>()
        {
            @Override
            public void onEventBackgroundThread(BooleanValue event) {
                Logger.log("GrantAccessHelper", "onHomeStateChange event:" + event.value);

                // False values are ignored. On true, the subscriber unregisters itself, and if a
                // check is running it also stops polling and dismisses the panel.
                if (event.value) {
                    if (checking) {
                        // 回到桌面，停止检查
                        Logger.log("GrantAccessHelper", "stop checking!!");
                        // Posting the timeout code with no delay reuses its handling to clear both
                        // the pending polls and the armed 80-second timeout.
                        handler.sendEmptyMessageDelayed(MSG_WHAT_CHECK_GRANT_TIMEOUT, 0);
                        checking = false;
                        if (boxWindow != null) {
                            boxWindow.dismiss();
                        }
                    }

                    if (grantSubscriber != null) {
                        CleanApplication.eventBus.unregister(grantSubscriber);
                        grantSubscriber = null;
                    }
                }
            }
        };
        CleanApplication.eventBus.register(grantSubscriber);

        Analytics.track(StatEvents.createGrantClickEvent());
    }

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that creates it.
     * Setting owner to null turns every message into a logged no-op.
     */
    public static class GrantAccessHandler extends Handler
    {
        public GrantAccessHelper owner;

        public GrantAccessHandler(GrantAccessHelper owner) {
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            if (owner == null) {
                Logger.log("GrantAccessHelper", "Activity has been destroy! ");
                return;
            }

            switch (msg.what) {
            case MSG_WHAT_CHECK_GRANT:
                Logger.log("GrantAccessHelper", "MSG_WHAT_CHECK_GRANT");
                // Clears queued polls first, so only the one reposted below stays pending and a
                // single 500 ms chain is kept.
                owner.handler.removeMessages(MSG_WHAT_CHECK_GRANT);
                if (!AppUtils.isNotificationListenerEnabled()) {
                    owner.handler.sendEmptyMessageDelayed(MSG_WHAT_CHECK_GRANT, 500);
                } else {
                    Logger.log("GrantAccessHelper", "has granted");
                    // Once the grant is seen, the timeout is cancelled, the panel closed, and the
                    // box flag set again. Settings then opens with argument 4 through the
                    // application context, which is why NEW_TASK is added.
                    owner.handler.removeMessages(MSG_WHAT_CHECK_GRANT_TIMEOUT);
                    if (owner.boxWindow != null) {
                        owner.boxWindow.dismiss();
                    }
                    owner.manager.setEnabled(true);
                    Intent intent = NotificationBoxSettingsActivity.createIntent(owner.activity.getApplicationContext(), 4);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    owner.activity.getApplicationContext().startActivity(intent);

                    Analytics.track(StatEvents.createGrantSuccEvent());
                }
                break;
            case MSG_WHAT_CHECK_GRANT_TIMEOUT:
                Logger.log("GrantAccessHelper", "MSG_WHAT_CHECK_GRANT_TIMEOUT");
                owner.handler.removeMessages(MSG_WHAT_CHECK_GRANT);
                owner.handler.removeMessages(MSG_WHAT_CHECK_GRANT_TIMEOUT);
                break;
            }
        }
    }

    /**
     * Builds analytics events that carry only a name: one for the grant tap and one for a detected
     * grant.
     */
    private static class StatEvents
    {
        /**
         * 点击授权
         */
        public static StatEvent createGrantClickEvent() {
            StatEvent event = new StatEvent();
            event.name = "notify_grant_cli";

            return event;
        }

        /**
         * 授权成功
         */
        public static StatEvent createGrantSuccEvent() {
            StatEvent event = new StatEvent();
            event.name = "notify_grant_succ";

            return event;
        }
    }
}
