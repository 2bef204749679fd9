/*
 * Reports trade status 1 to the QueryPayResultRequest; onSuccess dispatches it when the response
 * does not pass isSuccess.
 */
package billing.request;

public final class NotifyTradeSuccessTask implements Runnable {
        public final QueryPayResultRequest request;

        public NotifyTradeSuccessTask(QueryPayResultRequest request) {
            this.request = request;
        }

        @Override
        public final void run() {
            request.onTradeStatus(1);
        }
    }
