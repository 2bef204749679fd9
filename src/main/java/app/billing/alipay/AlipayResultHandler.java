/*
 * Acts on a parsed Alipay result on the UI thread. A SUCCESS status whose order code is "10000"
 * leads to a server query of the trade through PayRetryHandler; any other outcome goes straight to
 * the request's callback as a cancel or a failure.
 */
package app.billing.alipay;

import app.config.AppConfig;
import app.billing.core.BillingCache;
import app.billing.core.PayRequest;
import billing.model.ProductInfo;
import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AlipayResultHandler implements Runnable {
	public final AlipayBase cache;
	public final AlipayBase.PayResult result;

	public AlipayResultHandler(AlipayBase cache, AlipayBase.PayResult result) {
		this.cache = cache;
		this.result = result;
	}

	@Override
	public final void run() {
		// The cast requires the cache to be an AlipayPayment carrying a PayRequest.
		AlipayPayment payment = (AlipayPayment) cache;

		if (result.status == PayStatus.SUCCESS && result.order != null && "10000".equals(result.order.code)) {
			// 支付成功后查询订单结果
			PayRetryHandler handler = new PayRetryHandler(payment, result);
			String tradeNo = result.order.tradeNo;
			try {
				JSONObject object = new JSONObject();
				object.put("app_id", AppConfig.appId);
				object.put("device_id", AppUtils.getAndroidId());
				object.put("trade_no", tradeNo);
				handler.sendPost(object);
			} catch (JSONException ex) {
				// A failure to build the request body goes to the handler's onError rather than to
				// the pay callback.
				handler.onError(ex);
			}
		} else {
			ProductInfo product = payment.product;
			PayRequest request = (PayRequest) payment.request;
			PayStatus status = result.status;
			BillingCache.PayCallback callback = request.callback;
			if (status == PayStatus.CANCEL) {
				callback.onPayCancelled();
			} else {
				// Any non-cancel outcome reports its status code; for example, a SUCCESS whose
				// order code is not "10000" reports 9000, and an unparsed status reports -1.
				callback.onPayFailed(product, status.code);
			}
		}

		AppUtils.logDebug("Clean-APP", result.toString());
	}
}
