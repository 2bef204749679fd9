/*
 * Delivers the cached product list, re-read after a failed request, to the ProductRequest
 * listener. The list is null when no valid cache exists.
 */
package billing.request;

public final class NotifyProductsLoadedTask implements Runnable {

        public final ProductRequest request;

        public NotifyProductsLoadedTask(ProductRequest productRequest) {
            this.request = productRequest;
        }

        @Override
        public final void run() {
            ProductRequest productRequest = this.request;
            productRequest.listener.onProductsLoaded(productRequest.cachedProducts);
        }
    }
