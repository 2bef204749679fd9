/*
 * Lists the subscription event kinds, each mapped to the event-name string that EventSubInfo
 * passes into the OrderEventInfo it builds.
 */
package app.analytics.subscribe;

public enum SubscribeEventType {
    DISPLAY("subscribe_display"),
    CLICK("subscribe_click"),
    SUCCESSFUL("subscribe_successful"),

    PURCHASE_SUCCESSFUL("subscribe_purchase_successful"),
    PURCHASE_FAILED("subscribe_purchase_failed"),
    REFUND("subscribe_refund");

    public String eventName;

    SubscribeEventType(String eventName) {
        this.eventName = eventName;
    }
}
