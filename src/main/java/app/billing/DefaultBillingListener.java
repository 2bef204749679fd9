/*
 * Shared stateless instance of the empty status query callback interface.
 */
package app.billing;

import app.billing.core.BillingCache;

public final class DefaultBillingListener implements BillingCache.QueryCallback {
	public static final DefaultBillingListener instance = new DefaultBillingListener();
}
