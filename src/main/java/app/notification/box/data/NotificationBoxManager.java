/*
 * Holds the notification box state. On construction it synchronously loads saved notifications and
 * intercept rules from the database into a NotificationBoxStore. Later additions update the store
 * at once, post the database insert to CleanApplication.handler, then post an ItemsEvent on the
 * event bus so listeners can refresh. isAllowed decides from the store's rules and the app cache
 * whether a package's notifications pass.
 */
package app.notification.box.data;

import android.content.ContentValues;
import android.database.Cursor;

import app.cache.scan.AppCacheManager;
import app.config.AppConfig;
import app.database.TableRequest;
import clean.events.ItemsEvent;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationBoxManager {

    public List<NotificationBoxEntry> notifications = new ArrayList<>();
    public NotificationDatabaseHolder database;
    public NotificationBoxStore store;

    public NotificationBoxManager() {
        database = new NotificationDatabaseHolder(AppConfig.holder.database);
        store = new NotificationBoxStore();

        // Rows come newest first, but the store inserts each one at index 0, so they end up oldest
        // first. Rows with the same id and tag collapse to the last one read.
        List<NotificationBoxEntry> savedNotifications = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.database.queryRows("notification_box_table", null, null, null, "post_time desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    savedNotifications.add(NotificationBoxEntry.fromCursor(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        store.addNotifications(savedNotifications);

        List<NotificationInterceptRule> savedRules = new ArrayList<>();
        Cursor ruleCursor = null;
        try {
            ruleCursor = database.database.queryRows("notification_box_intercept_table", null, null, null, null);
            if (ruleCursor != null) {
                while (ruleCursor.moveToNext()) {
                    savedRules.add(NotificationInterceptRule.fromCursor(ruleCursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ruleCursor != null) {
                ruleCursor.close();
            }
        }
        // Each loaded rule goes through toggleIntercept, so a later rule for the same package
        // replaces an earlier one.
        store.toggleInterceptAll(savedRules);
    }

    /**
     * The store keeps a copy, while the posted save task writes the caller's object when it runs
     * on the handler.
     */
    public void addNotification(NotificationBoxEntry notification) {
        store.addNotification(notification);
        CleanApplication.handler.post(new NotificationBoxSaveTask(notification));
        notifyChanged();
    }

    public void addNotifications(final List<NotificationBoxEntry> notifications) {
        store.addNotifications(notifications);
        // The runnable iterates the caller's list when it runs, so the contents at that time are
        // what get written.
        CleanApplication.handler.post(new Runnable() {
            @Override
            public void run() {
                List<TableRequest> requests = new ArrayList<>();
                for (NotificationBoxEntry notification : notifications) {
                    ContentValues values = notification.toContentValues();
                    requests.add(new TableRequest("notification_box_table", values));
                }
                database.database.insertList(requests);
            }
        });
        notifyChanged();
    }

    /**
     * A package with a rule takes that rule's flag as its result, otherwise it defaults to true. A
     * package whose cache entry is disabled, or the app's own package, is always refused. Example:
     * no rule and an enabled entry give true.
     */
    public boolean isAllowed(String pkg) {
        Map<String, Boolean> interceptMap = getInterceptMap();
        boolean allowed = true;
        if (interceptMap.containsKey(pkg)) {
            allowed = interceptMap.get(pkg);
        }

        // 应用已经被彻底隐藏了
        if (!AppCacheManager.instance.entries.get(pkg).enabled) {
            allowed = false;
        }

        // 屏蔽自身的通知
        if (pkg.equals("com.pelmezo.cleanmst")) {
            allowed = false;
        }

        return allowed;
    }

    public final void notifyChanged() {
        ItemsEvent event = new ItemsEvent();
        CleanApplication.eventBus.post(event);
    }

    public final Map<String, Boolean> getInterceptMap() {
        // The rules list is copied before iterating; if two rules share a package, the later one's
        // flag wins in the map.
        List<NotificationInterceptRule> savedRules = new ArrayList<>(store.rules);
        Map<String, Boolean> map = new HashMap<>();
        for (NotificationInterceptRule rule : savedRules) {
            map.put(rule.packageName, rule.intercepted);
        }
        return map;
    }

    /**
     * 根据noficationType获取对应的数据，
     *
     * @param type 1 全部，2 未选中，3 已选中
     */
    public List<NotificationBoxEntry> getNotifications(int type) {
        // Keeps the store's order. Any type other than 1, 2 or 3 gives an empty list.
        List<NotificationBoxEntry> datas = store.notifications;
        List<NotificationBoxEntry> temps = new ArrayList<>();
        for (NotificationBoxEntry e : datas) {
            if (1 == type) {
                temps.add(e);
            } else if (2 == type) {
                if (!e.checked) {
                    temps.add(e);
                }
            } else if (3 == type) {
                if (e.checked) {
                    temps.add(e);
                }
            }
        }
        return temps;
    }

    /**
     * Inner class, so it writes through the enclosing manager's database field as it stands when
     * run() executes.
     */
    public class NotificationBoxSaveTask implements Runnable {

        public final NotificationBoxEntry notification;

        public NotificationBoxSaveTask(NotificationBoxEntry notification) {
            this.notification = notification;
        }

        @Override
        public void run() {
            ContentValues values = notification.toContentValues();
            database.database.insertRow("notification_box_table", values);
        }
    }
}
