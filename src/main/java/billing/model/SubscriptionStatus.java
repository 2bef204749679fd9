/*
 * Three subscription states, each carrying the lowercase string held in value.
 */
package billing.model;

public enum SubscriptionStatus {
    Unknown("unknown"),
    NotSubscribed("not_subscribed"),
    Subscribed("subscribed");

    public String value;

    SubscriptionStatus(String str) {
        this.value = str;
    }
}
