/*
 * Handles a user status query by saving subscribed or not subscribed from isVip when the query
 * succeeds, then logging the result.
 */
package app.billing.core;

import billing.model.SubscriptionStatus;
import billing.request.UserStatusRequest;
import app.util.AppUtils;

public class StatusQueryTask extends UserStatusRequest {
	public final LocalBillingCache cache;
	public final BillingCache.QueryCallback callback;

	public StatusQueryTask(LocalBillingCache cache, BillingCache.QueryCallback callback) {
		this.cache = cache;
		this.callback = callback;
	}

	@Override
	public void onUserStatus(boolean isSuccess, boolean isVip, String signStatus) {
		// A failed query leaves the stored status and signing status unchanged.
		if (isSuccess) {
			cache.saveStatus(isVip ? SubscriptionStatus.Subscribed : SubscriptionStatus.NotSubscribed, signStatus);
		}

		AppUtils.logDebug("Clean-APP", "查询用户状态: isSuccess=" + isSuccess + "， isVip=" + isVip + ", signStatus: " + signStatus);

		// A non-null callback only adds a log line; none of its methods are called.
		if (callback != null) {
			AppUtils.logDebug("Clean-APP", "initSDK isSuccess: " + isSuccess);
		}
	}
}
