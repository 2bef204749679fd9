/*
 * Delivers the freshly fetched product list to the ProductRequest listener. The list is null when
 * the response could not be parsed.
 */
package billing.request;

public final class NotifyProductsFetchedTask implements Runnable {

        public final ProductRequest request;

        public NotifyProductsFetchedTask(ProductRequest productRequest) {
            this.request = productRequest;
        }

        @Override
        public final void run() {
            ProductRequest request = this.request;
            request.listener.onProductsLoaded(request.fetchedProducts);
        }
    }
