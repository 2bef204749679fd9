/*
 * Holds the pay request and the product being bought, for use when the Alipay result comes back.
 */
package app.billing.alipay;

import billing.model.ProductInfo;

public class AlipayPayment extends AlipayBase {
	public final ProductInfo product;
	public final PayRequestBase request;

	public AlipayPayment(PayRequestBase request, ProductInfo product) {
		this.request = request;
		this.product = product;
	}
}
