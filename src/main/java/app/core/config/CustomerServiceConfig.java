/*
 * Reads customer-service contact settings and the test-account id from a config JSON item. As a
 * side effect, the constructor sets the billing manager's forced-subscription flag for a matching
 * test device.
 */
package app.core.config;

import app.billing.BillingManager;
import app.cache.PrefsHelper;
import app.util.AppUtils;

import org.json.JSONObject;

public class CustomerServiceConfig {
    /**
     * 是否显示客服
     */
    public boolean showCustomerService = false;
    /**
     * 客服电话
     */
    public String phone;
    /**
     * 客服 qq
     */
    public String qq;
    /**
     * 客服微信
     */
    public String wechat;
    /**
     * 测试用户
     */
    public String testUseAccount;
    /**
     * 默认json中的商品id
     */
    public String normalVipSku;

    /**
     * 首页客服 url
     */
    public String homeCustomerServiceUrl;

    public CustomerServiceConfig(JSONObject item) {
        this.showCustomerService = item.optBoolean("is_show_settings_customer_service", false);
        this.phone = item.optString("phone");
        this.qq = item.optString("qq");
        this.wechat = item.optString("wechat");
        item.optBoolean("is_show_settings_sub_cancel", true);
        this.testUseAccount = item.optString("test_use_account");
        this.normalVipSku = item.optString("normal_vip_sku");
        this.homeCustomerServiceUrl = item.optString("home_customer_service_url");
        try {
            BillingManager instance = BillingManager.instance;
            // Compares the stored test account, or the value derived from the device id, with the
            // configured one. The result overwrites BillingManager.forceSubscribed either way, and
            // any exception leaves the flag unchanged.
            boolean isTestAccount = getStoredTestAccount(AppUtils.getAndroidId()).equals(this.testUseAccount);
            instance.forceSubscribed = isTestAccount;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public CustomerServiceConfig() {
    }

    /**
     * Returns the saved "test_use_account" preference, falling back to the decimal absolute hash
     * code of seed, e.g. a hash of -123 gives "123".
     */
    public static String getStoredTestAccount(String seed) {
        return PrefsHelper.getDefault().prefs.getString("test_use_account", String.valueOf(Math.abs(seed.hashCode())));
    }
}
