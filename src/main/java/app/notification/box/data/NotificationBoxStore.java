/*
 * Keeps the in-memory notification list and intercept rules that the manager loads and updates.
 * Both lists hold copies of what callers pass in, and both use the element classes' equals to
 * replace an existing element rather than add a duplicate.
 */
package app.notification.box.data;

import java.util.ArrayList;
import java.util.List;

public class NotificationBoxStore {

    public List<NotificationBoxEntry> notifications = new ArrayList<>();
    public List<NotificationInterceptRule> rules = new ArrayList<>();

    /**
     * Upsert by package name: an equal rule is removed and a fresh copy with the new flag is
     * appended at the end. The result comes from ArrayList.add, which returns true.
     */
    public boolean toggleIntercept(NotificationInterceptRule rule) {
        NotificationInterceptRule copy;
        if (rules.contains(rule)) {
            copy = new NotificationInterceptRule();
            copy.packageName = rule.packageName;
            copy.intercepted = rule.intercepted;
            rules.remove(copy);
        } else {
            copy = new NotificationInterceptRule();
            copy.packageName = rule.packageName;
            copy.intercepted = rule.intercepted;
        }
        return rules.add(copy);
    }

    public boolean toggleInterceptAll(List<NotificationInterceptRule> rules) {
        boolean result = true;
        for (NotificationInterceptRule rule : rules) {
            // Any false result turns the combined result false.
            result &= toggleIntercept(rule);
        }
        return result;
    }

    /**
     * An equal entry (same id and tag) is removed first, then the copy goes to index 0. Example:
     * [A, B] plus a new B gives [B', A].
     */
    public boolean addNotification(NotificationBoxEntry notification) {

        // 新通知放到最前面，已存在的先移除
        if (notifications.contains(notification)) {
            NotificationBoxEntry copy = notification.copy();
            notifications.remove(notification);
            notifications.add(0, copy);
        } else {
            NotificationBoxEntry copy = notification.copy();
            notifications.add(0, copy);
        }
        return true;
    }

    public boolean addNotifications(List<NotificationBoxEntry> notifications) {
        boolean result = true;
        for (NotificationBoxEntry notification : notifications) {
            result &= addNotification(notification);
        }
        return result;
    }

}
