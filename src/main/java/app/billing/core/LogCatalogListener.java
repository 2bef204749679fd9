/*
 * Product listener that only logs the loaded product list under the Clean-APP tag, shared through
 * one instance.
 */
package app.billing.core;

import billing.request.ProductRequest;
import app.util.AppUtils;

import java.util.List;

public final class LogCatalogListener implements ProductRequest.ProductListener {
	public static final LogCatalogListener instance = new LogCatalogListener();

	@Override
	public final void onProductsLoaded(List list) {
		AppUtils.logDebug("Clean-APP", "list: " + list);
	}
}
