/*
 * Per-package intercept setting, stored in the intercept table as a package name and a "1"/"0"
 * flag. Equality and hashing use only the package name, which lets the store keep one rule per
 * package.
 */
package app.notification.box.data;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 按包名保存的通知拦截设置。
 */
public class NotificationInterceptRule {

    public String packageName;     // app包名
    public boolean intercepted;    // app拦截状态

    public static NotificationInterceptRule fromCursor(Cursor cursor) {
        NotificationInterceptRule rule = new NotificationInterceptRule();
        rule.packageName = cursor.getString(cursor.getColumnIndex("package_name"));
        // Any value other than "0", including a null column, reads as intercepted.
        rule.intercepted = !"0".equals(cursor.getString(cursor.getColumnIndex("is_intercept")));
        return rule;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        values.put("is_intercept", intercepted ? "1" : "0");
        return values;
    }

    @Override
    public boolean equals(Object rhs) {
        if (rhs == this) {
            return true;
        }
        // Requires a non-null package name on the other rule; the flag is ignored, so a changed
        // flag still counts as the same rule.
        return rhs instanceof NotificationInterceptRule && ((NotificationInterceptRule) rhs).packageName.equals(this.packageName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }
}
