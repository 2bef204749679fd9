/*
 * Links a product lookup to order creation: once ProductRequest delivers a list, the first product
 * whose sku equals the wanted one is passed to createOrder.
 */
package billing.request;

import billing.model.ProductInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class ProductQueryCallback implements ProductRequest.ProductListener {
    public final CreateOrderRequest request;
    public final String sku;

    public ProductQueryCallback(CreateOrderRequest orderRequest, String str) {
        this.request = orderRequest;
        this.sku = str;
    }

    @Override
    public final void onProductsLoaded(List<ProductInfo> list) {
        CreateOrderRequest orderRequest = this.request;
        String str = this.sku;
        Objects.requireNonNull(orderRequest);
        // A null list, an empty list or no matching sku all end in onError with a message naming
        // the sku. Product skus come from optString, so a missing sku is "" rather than null.
        if(list!=null) {
            Iterator<ProductInfo> it = list.iterator();
            while (it.hasNext()) {
                ProductInfo next = it.next();
                if(next.sku.equals(str)) {
                    orderRequest.createOrder(next);
                    return;
                }
            }
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("查询商品信息失败：");
        stringBuilder.append(str);
        orderRequest.onError(new Exception(stringBuilder.toString()));
    }
}
