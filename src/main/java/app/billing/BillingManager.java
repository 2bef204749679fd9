/*
 * Starts purchases by SKU and answers whether the user counts as subscribed, using the store set
 * on the single shared instance. pay builds a PayRequest whose helper creates the order at once
 * when the SKU is already cached, or after a product list query otherwise.
 */
package app.billing;

import android.app.Activity;

import app.billing.alipay.PayRequestBase;
import app.billing.core.BillingCache;
import app.billing.core.LocalBillingCache;
import app.billing.core.PayRequest;
import billing.model.ProductInfo;
import billing.model.SubscriptionStatus;
import billing.request.CreateOrderRequest;
import billing.request.ProductQueryCallback;
import billing.request.ProductRequest;

public class BillingManager {
	public BillingCache store;
	public boolean forceSubscribed;

	public static final BillingManager instance = new BillingManager();

	public boolean isSubscribed() {
		return forceSubscribed || store.status == SubscriptionStatus.Subscribed;
	}

	public void pay(Activity activity, String sku, BillingCache.PayCallback callback) {
		// The cast requires store to be a LocalBillingCache; any other BillingCache subclass
		// throws ClassCastException here.
		LocalBillingCache cache = (LocalBillingCache) store;
		PayRequestBase request = new PayRequest(cache, callback);
		ProductInfo product = cache.findProduct(sku);
		request.activity = activity;

		CreateOrderRequest helper = request.helper;
		if (product != null) {
			helper.createOrder(product);
		} else {
			// 商品未缓存时先请求商品列表
			ProductRequest productRequest = new ProductRequest();
			productRequest.listener = new ProductQueryCallback(helper, sku);
			productRequest.loadProducts();
		}
	}
}
