/*
 * Orders NotificationBoxEntry objects by post time, newest first: with times 200 and 100, compare
 * returns -1, so 200 sorts ahead. It casts its raw Object arguments, so it only accepts entries.
 */
package app.notification.box.data;

import java.util.Comparator;

/**
 * 按发送时间倒序排列
 */
public class NotificationTimeComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        NotificationBoxEntry firstItem = (NotificationBoxEntry) lhs;
        NotificationBoxEntry secondItem = (NotificationBoxEntry) rhs;
        long t1 = firstItem.postTime;
        long t2 = secondItem.postTime;
        return t1 > t2 ? -1 : (t1 == t2 ? 0 : 1);
    }
}
