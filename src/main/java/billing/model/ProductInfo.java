/*
 * Holds one product's order fields read from a JSON object. It keeps the source object in json so
 * SaveOrderTask can write it back unchanged.
 */
package billing.model;

import org.json.JSONObject;

public class ProductInfo {
    public JSONObject json;
    public String cycle;
    public String price;
    public String priceDiscounted;
    public String sku;
    public String type;

    /**
     * optString yields "" for any missing key, so these String fields start non-null. A null
     * argument throws NullPointerException on the first read.
     */
    public ProductInfo(JSONObject jSONObject) {
        this.json = jSONObject;
        this.sku = jSONObject.optString("order_sku");
        this.priceDiscounted = jSONObject.optString("order_price_dis");
        this.price = jSONObject.optString("order_price");
        this.cycle = jSONObject.optString("order_cycle");
        this.type = jSONObject.optString("order_type");
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ProductInfo{sku='");
        builder.append(this.sku).append('\'').append(", price='");
        builder.append(this.price).append('\'').append(", priceDis='");
        builder.append(this.priceDiscounted).append('\'').append(", cycle='");
        builder.append(this.cycle).append('\'').append(", type='");
        builder.append(this.type);
        builder.append('\'');
        builder.append('}');
        return builder.toString();
    }
}
