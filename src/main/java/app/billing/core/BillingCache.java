/*
 * Keeps the user's subscription status, signing status and whether they ever subscribed, loaded
 * from and written to the "core_billing" preferences. Subclasses supply product lookup by SKU;
 * status queries call saveStatus to update memory and storage together.
 */
package app.billing.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import billing.model.PaymentOrder;
import billing.model.ProductInfo;
import billing.model.SubscriptionStatus;
import app.util.AppUtils;

/**
 * 商品服务的抽象父类
 */
public abstract class BillingCache {
	public boolean haveBilling;
	public SharedPreferences prefs;
	public SubscriptionStatus status;
	public String signStatus;

	public BillingCache(Context ctx) {
		prefs = ctx.getSharedPreferences("core_billing", Context.MODE_PRIVATE);

		// haveBilling is sticky: saveStatus only ever sets it to true, so it survives later
		// not-subscribed updates.
		haveBilling = prefs.getBoolean("have_billing", false);

		signStatus = prefs.getString("sign_status", null);

		SubscriptionStatus defaultStatus = SubscriptionStatus.Unknown;
		String statusValue = prefs.getString("status", null);

		// A missing, empty or unrecognised stored value leaves the status Unknown.
		if (!TextUtils.isEmpty(statusValue)) {
			for (SubscriptionStatus temp : SubscriptionStatus.values()) {
				if (temp.value.equals(statusValue)) {
					defaultStatus = temp;
					break;
				}
			}
		}

		status = defaultStatus;
	}

	public void saveStatus(SubscriptionStatus status, String signStatus) {
		this.status = status;
		this.signStatus = signStatus;

		// apply writes asynchronously, but the fields above are already updated, so readers see
		// the new status at once.
		prefs.edit()
				.putString("status", this.status.value)
				.putString("sign_status", this.signStatus)
				.apply();

		AppUtils.logDebug("Clean-APP", "更新用户状态：" + status + ", 签约状态：" + signStatus);

		if (status == SubscriptionStatus.Subscribed) {
			haveBilling = true;
			prefs.edit()
					.putBoolean("have_billing", haveBilling)
					.apply();
		}
	}

	public abstract ProductInfo findProduct(String sku);

	public interface QueryCallback {
	}

	public interface PayCallback {
		void onPayCancelled();

		void onPayFailed(ProductInfo product, int resultStatus);

		void onOrderReady(PaymentOrder order);
	}
}
