/*
 * Groups a subscription's name and type with the purchase and retention dialog settings passed in;
 * nothing is parsed here.
 */
package app.core.config;

public class SubscriptionInfo {
    /**
     * 订阅名称
     */
    public String name;
    /**
     * 类型
     */
    public int type;

    /**
     * 订阅详情
     */
    public PurchaseConfig purchaseConfig;
    /**
     * 挽留详情
     */
    public RetentionDialogConfig retentionConfig;

    public SubscriptionInfo(String name, int type, PurchaseConfig purchaseConfig, RetentionDialogConfig retentionConfig) {
        this.name = name;
        this.type = type;
        this.purchaseConfig = purchaseConfig;
        this.retentionConfig = retentionConfig;
    }

    @Override
    public String toString() {
        // Prints only the name, not the type or either config.
        return "SubInfo{" +
                "name='" + name + '\'' +
                '}';
    }
}
