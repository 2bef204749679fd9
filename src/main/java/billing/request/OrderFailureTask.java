/*
 * Reports a failed order creation on the UI thread by calling onPayFailed(null, -1) on the
 * callback of the request's listener.
 */
package billing.request;

import app.billing.alipay.PayRequestBase;
import app.billing.core.PayRequest;

import java.util.Objects;

public final class OrderFailureTask implements Runnable {

        public final CreateOrderRequest request;

        public final Exception error;

        public OrderFailureTask(CreateOrderRequest request, Exception error) {
            this.request = request;
            this.error = error;
        }

        @Override
        public final void run() {
            CreateOrderRequest request = this.request;
            Exception error = this.error;
            CreateOrderRequest.OrderListener listener = request.listener;
            error.getLocalizedMessage();
            // The listener must actually be a PayRequest, because it is cast to PayRequestBase and
            // then to PayRequest; any other OrderListener throws ClassCastException here.
            PayRequestBase base = (PayRequestBase) listener;
            Objects.requireNonNull(base);
            ((PayRequest) base).callback.onPayFailed(null, -1);
        }
    }
