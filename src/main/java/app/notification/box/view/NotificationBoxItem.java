/*
 * Pairs an intercept rule with the display label shown in the adapter row; the label is null until
 * assigned.
 */
package app.notification.box.view;

import app.notification.box.data.NotificationInterceptRule;

public class NotificationBoxItem {

    public NotificationInterceptRule rule;
    public String label;

    public NotificationBoxItem(NotificationInterceptRule rule) {
        this.rule = rule;
    }
}
