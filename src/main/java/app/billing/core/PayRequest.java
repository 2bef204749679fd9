/*
 * Binds a pay request to the billing cache and the caller's callback, which the Alipay result
 * handlers reach by casting.
 */
package app.billing.core;

import app.billing.alipay.PayRequestBase;

public class PayRequest extends PayRequestBase {
	public final BillingCache.PayCallback callback;
	public final LocalBillingCache cache;

	public PayRequest(LocalBillingCache cache, BillingCache.PayCallback callback) {
		this.cache = cache;
		this.callback = callback;
	}
}
