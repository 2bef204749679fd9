/*
 * Pairs a product with its payment result, built either from the two parts or from JSON with the
 * product under "info" and the payment under "pay_result". A missing key gives null and the
 * matching constructor throws.
 */
package billing.model;

import org.json.JSONObject;

public class PaymentOrder {
    public ProductInfo productInfo;
    public app.billing.alipay.PayOrderInfo payResult;

    public PaymentOrder(ProductInfo productInfo, app.billing.alipay.PayOrderInfo payOrderInfo) {
        this.productInfo = productInfo;
        this.payResult = payOrderInfo;
    }

    public PaymentOrder(JSONObject jSONObject) {
        this.productInfo = new ProductInfo(jSONObject.optJSONObject("info"));
        this.payResult = new app.billing.alipay.PayOrderInfo(jSONObject.optJSONObject("pay_result"));
    }

    /**
     * Returns "" when payResult is null, because the field access then throws inside the try.
     */
    public String getOrderString() {
        try {
            return this.payResult.outTradeNo;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
