/*
 * Reports trade status 2 to the QueryPayResultRequest, dispatched on the UI thread from its
 * onError.
 */
package billing.request;

public final class NotifyTradeFailedTask implements Runnable {
        public final QueryPayResultRequest request;

        public NotifyTradeFailedTask(QueryPayResultRequest queryPayResultRequest) {
            this.request = queryPayResultRequest;
        }

        @Override
        public final void run() {
            request.onTradeStatus(2);
        }
    }
