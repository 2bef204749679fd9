/*
 * Holds the paying activity and a CreateOrderRequest that reports back to this request as its
 * listener.
 */
package app.billing.alipay;

import android.app.Activity;

import billing.request.CreateOrderRequest;

public abstract class PayRequestBase implements CreateOrderRequest.OrderListener {
	public Activity activity;

	public CreateOrderRequest helper = new CreateOrderRequest(this);
}
