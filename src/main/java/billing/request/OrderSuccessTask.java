/*
 * Starts the Alipay payment once the server has created an order. It builds an AlipayPayment from
 * the listener and the product stored by createOrder, then posts an AlipayPayTask with the
 * listener's activity and the order string.
 */
package billing.request;

import app.lifecycle.AppRuntime;
import app.billing.alipay.AlipayPayTask;
import app.billing.alipay.AlipayPayment;
import app.billing.alipay.PayRequestBase;
import billing.model.ProductInfo;

public final class OrderSuccessTask implements Runnable {

        public final CreateOrderRequest request;

        public final String orderStr;

        public OrderSuccessTask(CreateOrderRequest request, String orderStr) {
            this.request = request;
            this.orderStr = orderStr;
        }

        @Override
        public final void run() {
            CreateOrderRequest request = this.request;
            String orderStr = this.orderStr;
            CreateOrderRequest.OrderListener listener = request.listener;
            ProductInfo productInfo = request.product;
            // The listener must be a PayRequestBase, or this cast throws.
            PayRequestBase base = (PayRequestBase) listener;
            AlipayPayment app = new AlipayPayment(base, productInfo);
            AppRuntime.postToUi(new AlipayPayTask(app, base.activity, orderStr));
        }
    }
