/*
 * Looks up products by SKU in its catalog request, preferring freshly fetched products over cached
 * ones.
 */
package app.billing.core;

import android.content.Context;

import billing.model.ProductInfo;
import billing.request.ProductRequest;

import java.util.List;

public class LocalBillingCache extends BillingCache {
	public ProductRequest catalog = new ProductRequest();

	public LocalBillingCache(Context ctx) {
		super(ctx);
	}

	@Override
	public ProductInfo findProduct(String sku) {
		List<ProductInfo> list;

		if ((list = catalog.fetchedProducts) != null) {
			for (ProductInfo temp : list) {
				if (temp.sku.equals(sku)) return temp;
			}
		}

		if ((list = catalog.cachedProducts) != null) {
			for (ProductInfo temp : list) {
				if (temp.sku.equals(sku)) return temp;
			}
		}

		return null;
	}
}
