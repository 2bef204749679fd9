/*
 * Handles the server's trade status for a payment that Alipay reported as successful. Status 5 or
 * 2 turns the trade into a PaymentOrder, posts it to be saved and refreshes the user status, which
 * then passes the order to the pay callback; any other value reports a cancel or failure from the
 * Alipay status.
 */
package app.billing.alipay;

import app.lifecycle.AppRuntime;
import app.billing.core.PayRequest;
import app.billing.core.StatusRefresher;
import billing.model.PaymentOrder;
import billing.request.OrderFileConfig;
import billing.request.QueryPayResultRequest;
import billing.request.SaveOrderTask;

public class PayRetryHandler extends QueryPayResultRequest {
	public final AlipayPayment cache;
	public final AlipayBase.PayResult result;

	public PayRetryHandler(AlipayPayment cache, AlipayBase.PayResult result) {
		this.cache = cache;
		this.result = result;
	}

	@Override
	public void onTradeStatus(int orderStatus) {
		boolean waitResult = orderStatus == 5 || orderStatus == 2;

		if (waitResult) {
			PaymentOrder order = new PaymentOrder(cache.product, result.order);
			PayRequest request = (PayRequest) cache.request;
			// 触发 OrderFileConfig 的类初始化
			String fileName = OrderFileConfig.orderFilePath;
			AppRuntime.postToUi(new SaveOrderTask(order));
			new StatusRefresher(request.cache, request.callback, order).queryUserStatus();
		} else {
			PayRequest request = (PayRequest) cache.request;
			PayStatus status = result.status;
			if (status == PayStatus.CANCEL) {
				request.callback.onPayCancelled();
			} else {
				request.callback.onPayFailed(cache.product, status.code);
			}
		}
	}
}
