/*
 * Handles a user status query after a payment or a scheduled refresh: saves the status on success,
 * hands the order to the pay callback, and keeps polling until the signing status is settled.
 */
package app.billing.core;

import app.lifecycle.AppRuntime;
import billing.model.PaymentOrder;
import billing.model.SubscriptionStatus;
import billing.request.UserStatusRequest;
import app.util.AppUtils;

public class StatusRefresher extends UserStatusRequest {
	public final LocalBillingCache cache;
	public final BillingCache.PayCallback callback;
	public final PaymentOrder order;

	public StatusRefresher(LocalBillingCache cache, BillingCache.PayCallback callback, PaymentOrder order) {
		this.cache = cache;
		this.callback = callback;
		this.order = order;
	}

	@Override
	public void onUserStatus(boolean isSuccess, boolean isVip, String signStatus) {
		if (isSuccess) {
			cache.saveStatus(isVip ? SubscriptionStatus.Subscribed : SubscriptionStatus.NotSubscribed, signStatus);
		}

		if (callback != null) {
			// onOrderReady runs even when the query failed, so the caller gets the order
			// regardless of status.
			callback.onOrderReady(order);
		}

		AppUtils.logDebug("Clean-APP", "查询用户状态: isSuccess=" + isSuccess + "， isVip=" + isVip + ", signStatus: " + signStatus);
		// 签约状态确定后不再刷新
		if (!"sign".equals(signStatus) && !"unsign".equals(signStatus)) {
			AppUtils.logDebug("Clean-APP", "一分钟后继续刷新用户状态");
			// 1000 * 60 ms is one minute; the refresh task re-queries only while an activity is
			// tracked, which ends the loop once the app has closed.
			AppRuntime.postToUiDelayed(new RefreshStatusTask(this), 1000 * 60);
		}
	}
}
