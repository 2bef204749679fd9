/*
 * Notification listener that boxes notifications from apps the repository allows and removes them
 * from the status bar. onCreate loads the box manager and its repository, drops the entries
 * returned by getNotifications(3) and deletes them on the shared handler, then registers for bus
 * events. When the listener connects, when the box is switched on, or when the app list changes,
 * refreshNotifications sorts every active notification into boxed or kept lists. Each newly posted
 * notification goes through checkNotification instead. An ItemsEvent rebuilds the controller's
 * summary notification from getNotifications(2).
 */
package com.pelmezo.cleanmst.main.notification.notificationbox;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import app.notification.box.NotificationBoxController;
import app.notification.box.NotificationBoxManager;
import app.notification.box.data.NotificationBoxDeleteTask;
import app.notification.box.data.NotificationBoxEntry;
import app.notification.box.data.NotificationTimeComparator;
import clean.events.GuideStateEvent;
import clean.events.ItemsEvent;
import clean.events.ResultsChangedEvent;
import app.notify.reminder.BoxNotification;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 开启后开始监听所有app的通知
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationBoxService extends NotificationListenerService {

    /**
     * Controller for the summary notification; created in onCreate and cancelled on unbind or when
     * the box is switched off.
     */
    public NotificationBoxController refresher;

    public NotificationBoxManager boxManager;
    public app.notification.box.data.NotificationBoxManager dataStore;

    @Override
    public IBinder onBind(Intent intent) {
        Logger.log("NotificationBoxService", "NotificationListenerService bind");
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.log("NotificationBoxService", "NotificationListenerService unbind");
        // Cancels the summary notification so none is left showing once the listener is unbound.
        refresher.cancelNotification();

        return super.onUnbind(intent);
    }

    @Override
    public void onListenerConnected() {
        Logger.log("NotificationBoxService", "NotificationListenerService Listener connected");
        // Catches notifications that were already posted before the listener connected.
        refreshNotifications();
    }

    @Override
    public void onCreate() {
        Logger.log("NotificationBoxService", "NotificationListenerService create");
        super.onCreate();

        boxManager = NotificationBoxManager.getInstance(getApplicationContext());
        dataStore = boxManager.repository;
        List<NotificationBoxEntry> beans = dataStore.getNotifications(3);
        // The entries are removed from the in-memory list right away; the deletion posted next
        // runs later on the handler, and listeners are then notified of the change.
        dataStore.store.notifications.removeAll(beans);
        CleanApplication.handler.post(new NotificationBoxDeleteTask(dataStore, beans));
        dataStore.notifyChanged();
        refresher = new NotificationBoxController(getApplicationContext());

        // Registered last, because the event handlers rely on refresher and dataStore, which are
        // set above.
        CleanApplication.eventBus.register(this);
    }

    @Override
    public void onDestroy() {
        Logger.log("NotificationBoxService", "NotificationListenerService destroy");
        CleanApplication.eventBus.unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(GuideStateEvent event) { // 通知栏盒子开关打开或者关闭
        Logger.log("NotificationBoxService", "NotificationBoxFunctionSettingChangeEvent in service");

        // Switching the box on boxes the current notifications at once; switching it off only
        // removes the summary.
        if (event.enabled) {
            refreshNotifications();
        } else {
            refresher.cancelNotification();
        }
    }

    public void onEventMainThread(ResultsChangedEvent event) { // 通知栏盒子app列表的app白名单发生改变
        Logger.log("NotificationBoxService", "OnNBAppDataChangedEvent in service");
        refreshNotifications();

    }

    /**
     * Runs only while the function is enabled. It reloads and time-sorts the items, then shows the
     * summary when the manager is enabled and at least one item exists, and cancels it otherwise.
     */
    public void onEventMainThread(ItemsEvent event) {//入盒的app显示的item列表数据发生改变
        Logger.log("NotificationBoxService", "OnNBBeanDataChangedEvent in service");

        NotificationBoxController controller = refresher;
        if (NotificationBoxManager.isFunctionEnabled()) {
            controller.items = controller.repository.getNotifications(2);
            Collections.sort(controller.items, new NotificationTimeComparator());
            if (controller.manager.isEnabled() && !controller.items.isEmpty()) {
                BoxNotification boxNotification = controller._lock;
                List<NotificationBoxEntry> entries = controller.items;
                // Clearing before addAll makes the summary's items match the fresh list exactly.
                boxNotification.notifyItems.clear();
                boxNotification.notifyItems.addAll(entries);
                controller.router.notifier.showNotification(controller._lock);
            } else {
                controller.cancelNotification();
            }
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
        Logger.log("NotificationBoxService", "NotificationListenerService post");
        // Posts are ignored while the box manager is disabled; shouldHideNotification separately
        // checks the static function switch.
        if (!boxManager.isEnabled()) {
            return;
        }
        checkNotification(statusBarNotification);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
        // A fresh entry is built from the removed notification, so removal depends on it matching
        // a stored entry through equals.
        NotificationBoxEntry notificationBean = NotificationBoxEntry.fromStatusBarNotification(this, statusBarNotification);
        dataStore.notifications.remove(notificationBean);
    }

    /**
     * 询问是否要拦截通知
     */
    public final boolean shouldHideNotification(StatusBarNotification sbn) {
        // A notification is boxed only when all three conditions hold; an ongoing one, such as a
        // running media player, always stays in the status bar.
        boolean functionEnabled = NotificationBoxManager.isFunctionEnabled();
        boolean ongoing = sbn.isOngoing();
        boolean allowed = dataStore.isAllowed(sbn.getPackageName());
        return functionEnabled  // 功能已启用
                && !ongoing     // 非常驻通知栏
                && allowed;
    }

    /**
     * Boxed entries are saved in a single batch, and their keys are then passed to
     * cancelNotifications to clear them from the status bar. Kept entries only go into the
     * repository's notifications list.
     */
    public final void refreshNotifications() {
        if (!boxManager.isEnabled()) {
            return;
        }
        StatusBarNotification[] statusBarNotifications = NotificationBoxService.this.getActiveNotifications();
        // Nothing is done when the system returns no array.
        if (statusBarNotifications == null) {
            return;
        }
        List<NotificationBoxEntry> dbWantList = new ArrayList<>();
        for (StatusBarNotification sbn : statusBarNotifications) {

            boolean shouldHide = shouldHideNotification(sbn);
            NotificationBoxEntry bean = NotificationBoxEntry.fromStatusBarNotification(this, sbn);
            if(shouldHide){
                dbWantList.add(bean);
            }else{
                dataStore.notifications.add(bean);
            }

        }
        dataStore.addNotifications(dbWantList);
        logTopNotifications(dataStore.getNotifications(1), 3);
        String[] actives = new String[dbWantList.size()];
        for (int i = 0; i < dbWantList.size(); i++) {
            actives[i] = dbWantList.get(i).key;
        }

        cancelNotifications(actives);
    }

    //拦截的通知入盒并从状态栏移除
    private void checkNotification(StatusBarNotification sbn) {
        // Makes the same decision as refreshNotifications for a single post. A boxed entry is
        // added to the store, saved on the handler, announced to listeners and cancelled. For a
        // kept one, bean is set to null so that the final cancel is skipped.
        boolean shouldHide = shouldHideNotification(sbn);

        NotificationBoxEntry bean = NotificationBoxEntry.fromStatusBarNotification(this, sbn);
        if(shouldHide){
            app.notification.box.data.NotificationBoxManager store = dataStore;
            store.store.addNotification(bean);
            CleanApplication.handler.post(store.new NotificationBoxSaveTask(bean));
            store.notifyChanged();
            logTopNotifications(dataStore.getNotifications(1), 3);
        }else{
            dataStore.notifications.add(bean);
            bean = null;
        }

        if (bean != null) {
            cancelNotification(bean.key);
        }
    }

    //打印前几条通知---log
    public final void logTopNotifications(List<NotificationBoxEntry> beans, int topNum) {
        // Logs at most topNum entries and then a separator; with topNum 3 and five entries, the
        // pre-increment reaches 4 on the fourth entry and stops.
        int index = 0;
        for (NotificationBoxEntry bean : beans) {
            if (++index > topNum) {
                break;
            }

            Logger.log("NotificationBoxService", bean.toString());
        }
        Logger.log("NotificationBoxService", "==============================");
    }
}
